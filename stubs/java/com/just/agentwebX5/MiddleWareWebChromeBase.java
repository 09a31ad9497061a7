// Stand-in for AgentWebX5 (com.just.agentwebX5), written from this app's calls: a chrome client the web shell forwards to.
package com.just.agentwebX5;

import com.tencent.smtt.sdk.WebChromeClient;

public class MiddleWareWebChromeBase extends WebChromeClient {
}
