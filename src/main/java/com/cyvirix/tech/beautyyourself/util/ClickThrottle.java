/*
 * Keeps static timer state and runs tasks on new background threads. startTimer sets a 60-second
 * countdown that leaves expired true once it ends, and reset cancels that countdown and clears
 * expired and count.
 */
package com.cyvirix.tech.beautyyourself.util;

import android.content.Context;
import android.os.CountDownTimer;

public class ClickThrottle {

    private static boolean expired = false;
    private static int count = 0;

    static int nextCount() {
        return count++;
    }

    private static CountDownTimer timer;

    // starts a 60 second timer
    public static void startTimer(final Context context) {

        // Runs for 60000 ms and ticks every 50 ms; each tick keeps expired false, and onFinish
        // sets it true once the full time has passed.
        timer = new CountDownTimer(60000, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                expired = false;
            }

            @Override
            public void onFinish() {
                expired = true;
            }
        }.start();
    }

    public static void runInBackground(Context context, final Task task) {

        // Both branches start a new thread that calls task.run(), so the task never runs on the
        // caller's thread.
        if (!expired && count == 0 || expired && count > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            }).start();

        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            }).start();
        }
    }

    public static void reset(){
        // Cancelling first keeps an unfinished timer from setting expired back to true after the
        // reset.
        if (timer != null){
            timer.cancel();
        }
        expired = false;
        count = 0;
    }
    public interface Task {
        void run();
    }
}
