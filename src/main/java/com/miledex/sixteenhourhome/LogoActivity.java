/*
 * Runs the launch screen. It asks for storage, camera, location and install permissions, then
 * waits one second once the request settles. It then zooms the logo from scale 1.0 to 1.1 over two
 * seconds, opens MainActivity and closes itself with a fade. The timer and the animator are kept
 * in fields so onDestroy can stop both, which keeps a screen that has already been left from
 * launching MainActivity.
 */
package com.miledex.sixteenhourhome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.system.MyApplication;

import io.reactivex.functions.Consumer;

public class LogoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_logo);
        logo_bg = findViewById(R.id.logo_bg);
        getPermission();
    }

    @SuppressLint("CheckResult")
    private void getPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean, true only when every listed permission is granted. That
        // value is ignored, so the splash continues whether or not the user grants them.
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.REQUEST_INSTALL_PACKAGES"
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                tcCount = new TimeCount(1000, 1000);//构造CountDownTimer对象
                tcCount.start();
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).statusBarDarkFont(true,0.2f).init();
    }

    private static final int ANIMATION_TIME = 2000; // 动画执行的时间
    private static final float SCALE_END = 1.1F;// logo结束的scale
    ImageView logo_bg;
    TimeCount tcCount;
    /**
     * The animator set is held here, not locally, so that onDestroy can detach its end listener
     * and cancel it.
     */
    AnimatorSet set;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开启动页后不再计时，动画也不再打开首页
        if (tcCount != null) {
            tcCount.cancel();
        }
        // Listeners are removed before cancel() because cancelling an Animator also calls
        // onAnimationEnd. Without this, MainActivity would be started from a screen that is being
        // destroyed.
        if (set != null) {
            set.removeAllListeners();
            set.cancel();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The total and the interval are both 1000 ms, so onFinish is the one callback that
            // does any work here, and it starts the zoom.
            startAnim();
            tcCount.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }


    //logo动画  默认是1.1f倍
    private void startAnim() {
        ObjectAnimator xbg = ObjectAnimator.ofFloat(logo_bg, "scaleX", 1.0f, SCALE_END);
        ObjectAnimator ybg = ObjectAnimator.ofFloat(logo_bg, "scaleY", 1.0f, SCALE_END);
        set = new AnimatorSet();
        // play(xbg).with(ybg) runs both scale animators together. The set's 2000 ms duration
        // applies to both, so width and height grow in step to SCALE_END.
        set.setDuration(ANIMATION_TIME).play(xbg).with(ybg);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startActivity(new Intent(LogoActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}
