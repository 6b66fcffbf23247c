/*
 * Calls the listener about once a second with the milliseconds elapsed since start, until stop is
 * called. Ticks run on the thread whose Looper the handler was created with.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

public class StopwatchHandler extends Handler {

    public long startTime;
    public TickListener listener;
    public boolean running = false;

    public StopwatchHandler() {
    }


    public void setListener(TickListener listener)
    {
        this.listener = listener;
    }

    public void start() {
        markStartTime();
        running = true;
        // The first tick runs at once on the caller's thread and reports about 0 ms; later ticks
        // come through the message queue.
        handleMessage(new Message());
    }

    public void stop() {
        running = false;
    }

    public final void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void handleMessage(Message msg) {
        // Clearing pending messages first keeps a single tick chain, even if start is called
        // twice.
        removeMessages(0);
        if (!running)
        {
            return;
        }
        sendMessageDelayed(obtainMessage(0), 1000);
        // The listener must be set before start, or this throws NullPointerException.
        listener.onTick(System.currentTimeMillis() - startTime);
    }

    public interface TickListener {
        void onTick(long ms);
    }

}
