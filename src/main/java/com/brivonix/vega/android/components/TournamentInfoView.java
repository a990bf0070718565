/*
 * Abstract frame-layout base for tournament info panels that holds the current tournament and user
 * and reloads its summary each time it is made visible. It can also run a countdown thread that
 * posts the remaining time to baseHandler, which writes it into the `timer` text view. Subclasses
 * implement loadSummary and, for a countdown, set timerGoal and timer before starting a
 * TimerUpdater; attaching to a window also starts one. A running thread stops when the view is
 * hidden, when the goal time passes, or when timerUpdater no longer refers to it, so replacing or
 * nulling that field retires the older thread.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivonix.vega.android.game.model.Tournament;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.Messages;
import com.brivonix.vega.android.util.SafeHandler;
import com.brivonix.vega.android.util.ViewUtil;

public abstract class TournamentInfoView extends FrameLayout {
        /**
         * Message code that TimerUpdater sends and baseHandler matches; its Bundle carries the
         * formatted time under the key "time".
         */
        protected static final int MSG_UPDATE_TIME = 1;
        protected Logger l = LoggerFactory.createLogger(this);
        
        protected Tournament t;
        /**
         * Subclasses check this to decide whether the child layout must be inflated again.
         */
        protected Tournament prevInflatedT;
        
        protected User user = null;
        protected TextView timer;
        /**
         * Read by the timer thread on every loop pass; false ends the countdown at its next check.
         */
        protected boolean isVisible = true;
        
        protected TimerUpdater timerUpdater;
        /**
         * Absolute wall-clock end of the countdown in milliseconds; -1 means no countdown, so a
         * TimerUpdater started in that state exits at once.
         */
        protected long timerGoal = -1;
        
        /**
         * Target for the messages that subclass buttons send on user actions.
         */
        protected Handler parentHandler;
        
        /**
         * Static, so it is computed once and shared by all instances; subclasses use it for
         * background corner radius and padding.
         */
        protected static int borderPadding = CommonHelpers.dtp(10);
        
        
        /**
         * Receives the countdown strings from TimerUpdater, so the text view is set through this
         * handler rather than directly from the timer thread.
         */
        protected Handler baseHandler = new SafeHandler(l) {
                @Override
                public void unsafeHandleMessage(final Message msg) throws Exception {
                        switch (msg.what) {
                                case MSG_UPDATE_TIME:
                                        String time = msg.getData().getString("time");
                                        
                                        // timer is only assigned by a subclass that shows a live
                                        // countdown, so a message can arrive while it is still
                                        // null.
                                        if (timer != null) {
                                                timer.setText(time);
                                        }
                                        break;
                        }
                }
        };
        
        
        public TournamentInfoView(Context context, Handler handler) {
                super(context);
                ViewUtil.setLayerTypeSoft(this); // to disable hw rendering
                parentHandler = handler;
        }
        
        private void initComponents() {
        }
        
        
        
        public Tournament getT() {
                return t;
        }
        
        public void setT(Tournament t) {
                this.t = t;
        }
        
        public void setUser(User user) {
                this.user = user;
        }
        
        protected User getUser() {
                return user;
        }
        
        
        
        @Override
        public void onAttachedToWindow() {
                super.onAttachedToWindow();
                // A new thread per attach; any earlier updater sees that timerUpdater is no longer
                // itself and leaves its loop after its current sleep.
                timerUpdater = new TimerUpdater();
                timerUpdater.start();
        }
        
        @Override
        public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                // Clearing the field makes the running thread's identity check fail, so it stops
                // after its current sleep.
                timerUpdater = null;
        }
        
        @Override
        public void setVisibility(int visibility) {
                // isVisible is set before loadSummary so that a TimerUpdater started inside
                // loadSummary sees true and does not exit on its first check.
                isVisible = (visibility == View.VISIBLE);
                
                if (isVisible) {
                        loadSummary();
                }
                
                super.setVisibility(visibility);
        }
        
        
        
        /**
         * Called on every change to VISIBLE; implementations fill the child views from t.
         */
        protected abstract void loadSummary();
        
        
        
        /**
         * Countdown loop that sends one update per displayed second until the goal is reached, the
         * view is hidden, or it is replaced.
         */
        protected class TimerUpdater extends Thread {
                @Override
                public void run() {
                        if (timerGoal == -1) {
                                return;
                        }
                        
                        long now = System.currentTimeMillis();
                        
                        // All three conditions are checked again after every sleep, so hiding,
                        // detaching or replacing the updater takes effect within about a second.
                        while (isVisible && (now < timerGoal) &&
                               (timerUpdater == this))
                        {
                                Bundle b = new Bundle();
                                // Integer division drops the partial second, so 59999 ms left is
                                // shown as 59 seconds.
                                b.putString("time", CommonHelpers.secondsToStr((timerGoal-now) / 1000));
                                Message msg = Messages.create(MSG_UPDATE_TIME, b);
                                baseHandler.sendMessage(msg);
                                
                                // Sleeps until just past the next whole-second boundary. For example,
                                // 2500 ms left gives a 501 ms sleep, after which 1999 ms remain
                                // and the display changes. When exactly N seconds are left, the
                                // remainder is 0, so the thread waits 1 ms.
                                long sleepTime = (timerGoal-now) % 1000 + 1;
                                try {
                                        Thread.sleep(sleepTime);
                                } catch (InterruptedException ex) {
                                        // An interrupt ends the countdown without sending a final
                                        // update.
                                        return;
                                }
                                
                                now = System.currentTimeMillis();
                        }
                }
        }
        
}
