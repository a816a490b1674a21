package com.d.a.c;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Controls log output. Can completely disable log output. */
public final class c
{
        /**
         * Puts the message on the first line and the stack trace on the lines after it.
         */
        private static final String a = "%1$s\n%2$s";

        /**
         * True means logging is off. It starts false, so output is on until b() is called. It is
         * volatile so a switch made on one thread is seen by the others.
         */
        private static volatile boolean b;

        private c()
        {
        }

        /** Switches on logging */
        public static void a()
        {
        	c.b = false;
        }

        /** Switches off logging */
        public static void b()
        {
        	c.b = true;
        }

        /** Send a DEBUG log message */
        public static void a(String message, Object... args)
        {
        	c.a(Log.DEBUG, null, message, args);
        }

        /** Send an INFO log message */
        public static void b(String message, Object... args)
        {
        	c.a(Log.INFO, null, message, args);
        }

        /** Send a WARN log message */
        public static void c(String message, Object... args)
        {
        	c.a(Log.WARN, null, message, args);
        }

        /** Send an ERROR log message and log the exception. */
        public static void a(Throwable ex)
        {
        	c.a(Log.ERROR, ex, null, new Object[0]);
        }

        /** Send an ERROR log message */
        public static void d(String message, Object... args)
        {
        	c.a(Log.ERROR, null, message, args);
        }

        /** Send an ERROR log message and log the exception. */
        public static void a(Throwable ex, String message, Object... args)
        {
        	c.a(Log.ERROR, ex, message, args);
        }

        private static void a(int priority, Throwable ex, String message, Object... args)
        {
                if (c.b)
                        return;

                // The message is treated as a format string only when args are given, so a '%' in
                // a message without args is printed as is.
                if (args.length > 0)
                        message = String.format(message, args);

                if (ex != null)
                {
                        // When no message is given, the exception's own message is used in front
                        // of the trace.
                        message = (message == null) ? ex.getMessage() : message;
                        message = String.format(a, message, Log.getStackTraceString(ex));
                }
                Log.println(priority, ImageLoader.TAG, message);
        }
}
