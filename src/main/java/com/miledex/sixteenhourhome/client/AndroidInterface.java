package com.miledex.sixteenhourhome.client;

import android.app.Activity;

import com.just.agentwebX5.AgentWebX5;

/**
 * The object WebDetailActivity hands its pages as "android"; it keeps the web shell and the
 * activity it was made for.
 */
public class AndroidInterface {

    private AgentWebX5 agentWeb;
    private Activity activity;

    /**
     * Both references are kept for as long as the page holds this object.
     */
    public AndroidInterface(AgentWebX5 agentWeb, Activity activity) {
        this.agentWeb = agentWeb;
        this.activity = activity;
    }
}
