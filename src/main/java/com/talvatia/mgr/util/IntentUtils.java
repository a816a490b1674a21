/*
 * Builds an Intent for a target component from either a Fragment or a Context, collects extras and
 * flags through chained calls, then launches it as an activity, an activity for result, or a
 * service. Activity launches check UserSession.isLogin() unless needLogin(false) was called first.
 * When no user is logged in, the same intent is retargeted to LoginAct, so its extras and flags go
 * to the login screen instead.
 */
package com.talvatia.mgr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.lottery.UserSession;

import java.io.Serializable;

public class IntentUtils {

    public static IntentBuilder builder(@NonNull Fragment fragment, Class target) {
        return new IntentBuilder(fragment, target);
    }

    public static IntentBuilder builder(@NonNull Context context, Class target) {
        return new IntentBuilder(context, target);
    }

    public static class IntentBuilder {

        /**
         * Exactly one of fragment and context is set, depending on which constructor ran, and
         * every launch method checks fragment first.
         */
        Fragment fragment;
        Context context;

        Intent intent;
        /**
         * Defaults to true, so each activity launch requires a logged-in session unless the caller
         * clears it.
         */
        boolean isNeedLogin = true;

        private IntentBuilder(Context context, Class target) {
            this.context = context;
            intent = new Intent(context, target);
            // Starting an activity from a non-Activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK, because there is no current task to join.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        private IntentBuilder(Fragment fragment, Class target) {
            this.fragment = fragment;
            // The fragment constructor adds no NEW_TASK flag, because the fragment launches
            // through its host activity's task.
            intent = new Intent(fragment.getContext(), target);
        }

        public IntentBuilder putExtra(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public IntentBuilder needLogin(boolean flag) {
            this.isNeedLogin = flag;
            return this;
        }

        public IntentBuilder putExtra(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public IntentBuilder putExtra(String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        public IntentBuilder flag(int flag) {
            // setFlags replaces every flag rather than adding one, so builder(appContext,
            // X).flag(F) ends with only F and loses the NEW_TASK flag set in the constructor.
            intent.setFlags(flag);
            return this;
        }

        /**
         * Nullable
         * */
        public IntentBuilder putExtra(String key, Serializable value) {
            // A null value is skipped, so any value already stored under key stays in place.
            if(value == null)
                return this;
            intent.putExtra(key, value);
            return this;
        }
        /**
         * Nullable
         * */
        public IntentBuilder putExtra(String key, Parcelable value) {
            if(value == null)
                return this;
            intent.putExtra(key, value);
            return this;
        }

        public void startActivity() {
            if (isNeedLogin) {
                // The session is checked at launch time rather than when the builder is made, so
                // logging in between the two calls still counts.
                if (UserSession.isLogin()) {
                    if (fragment != null) {
                        fragment.startActivity(intent);
                    } else if (context != null) {
                        context.startActivity(intent);
                    }
                } else {
                    toLogin();
                }
            } else {
                if (fragment != null) {
                    fragment.startActivity(intent);
                } else if (context != null) {
                    context.startActivity(intent);
                }
            }
        }

        public void startActivity(int requestCode) {
            if (isNeedLogin) {
                if (UserSession.isLogin()) {
                    if (fragment != null) {
                        // With a Context that is not an Activity there is nowhere to deliver a
                        // result, so the call does nothing.
                        fragment.startActivityForResult(intent, requestCode);
                    } else if (context != null && context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    }
                } else {
                    // The login redirect uses a plain startActivity, so requestCode is dropped and
                    // the caller gets no result from LoginAct.
                    toLogin();
                }
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else if (context != null && context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
        }

        public void startService() {
            if (fragment != null) {
                // The service is started through the fragment's host activity, which must be
                // attached at this point.
                fragment.getActivity().startService(intent);
            } else if (context != null) {
                context.startService(intent);
            }
        }

        private void toLogin() {
            if (fragment != null) {
                // If the caller is already the login screen, the method returns rather than
                // opening LoginAct on top of itself.
                if (fragment.getActivity() instanceof LoginAct) {
                    return;
                }
                // setClass reuses the built intent, so the extras and flags carried by the
                // original request reach LoginAct.
                intent.setClass(fragment.getContext(), LoginAct.class);
                fragment.getActivity().startActivity(intent);
            } else if (context != null) {
                if (context instanceof LoginAct) {
                    return;
                }
                intent.setClass(context, LoginAct.class);
                context.startActivity(intent);
            }
        }

    }

}
