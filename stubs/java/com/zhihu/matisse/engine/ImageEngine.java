// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine), written from this app's calls: the thumbnail loader handed to the picker (the system picker here draws its own).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
