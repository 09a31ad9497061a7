// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl), written from this app's calls: the Glide thumbnail loader (the system picker here draws its own).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
