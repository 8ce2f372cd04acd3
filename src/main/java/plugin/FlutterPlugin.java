package plugin;

import android.content.Context;

import io.flutter.view.e_2;

import messaging.Messenger;

import platform.Environment;

/**
 * Contract between the engine and a plugin: each attach or detach call receives a
 * FlutterPluginBinding holding the engine-side objects the plugin works with.
 */
public interface FlutterPlugin {

    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    interface StringLookup {

        String lookupone(String value);

        String lookupPair(String first, String second);
        String lookupAlt(String condition);
    }

    /**
     * Holder whose fields are all final and set once by the constructor, so a binding never
     * changes after creation.
     */
    class FlutterPluginBinding {
        private final Context context;
        private final io.flutter.embedding.engine.a_2 flutterEngine;
        private final Messenger binaryMessenger;
        private final e_2 platformViewRegistry;
        private final Environment environment;
        private final StringLookup stringLookup;

        /**
         * Arguments are stored as given with no null checks, so any getter can return null.
         */
        public FlutterPluginBinding(
                Context context,
                io.flutter.embedding.engine.a_2 flutterEngine,
                Messenger binaryMessenger,
                e_2 platformViewRegistry,
                Environment environment,
                StringLookup stringLookup
        ) {
            this.context = context;
            this.flutterEngine = flutterEngine;
            this.binaryMessenger = binaryMessenger;
            this.platformViewRegistry = platformViewRegistry;
            this.environment = environment;
            this.stringLookup = stringLookup;
        }

        public Context getContext() {
            return context;
        }

        public Messenger getBinaryMessenger() {
            return binaryMessenger;
        }

        public StringLookup getStringLookup() {
            return stringLookup;
        }

        public Environment getEnvironment() {
            return environment;
        }

        public e_2 getPlatformViewRegistry() {
            return platformViewRegistry;
        }
    }
}
