package com.privetia.junior.second;

import android.app.Activity;
import android.os.Handler;

// SKELETON: replace with the real class
public class PlayerHandler {
    public PlayerHandler(Activity activity, Handler handler) {
    }

    public void initData(String path, boolean loop) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void clickItemPlay(int msec) {
    }

    public void setLoop(boolean loop) {
    }

    public void changePlaySource(String path) {
    }

    public int getMediaPlayerDuration() {
        return 0;
    }

    public void destory() {
    }
}
