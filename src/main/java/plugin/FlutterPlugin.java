/*
 * Defines the contract a plugin implements to be attached to and detached from an engine, plus a
 * holder that bundles what the plugin receives on attachment. That holder carries the Android
 * context, the engine, a messenger, a platform view registry, an environment and a string lookup.
 * The plugin receives the same binding type in both attach and detach calls.
 */
package plugin;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

import messaging.Messenger;

import platform.Environment;
import platform.PlatformViewRegistry;

public interface FlutterPlugin {

    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    interface StringLookup {

        String lookupOne(String value);

        String lookupPair(String first, String second);
        String lookupAlt(String condition);
    }

    /**
     * Every field is final and set only by the constructor, so a binding keeps the same six
     * references for its whole life. The constructor stores whatever it is given and checks none
     * of them for null.
     */
    class FlutterPluginBinding {
        private final Context context;
        private final FlutterEngine flutterEngine;
        private final Messenger binaryMessenger;
        private final PlatformViewRegistry platformViewRegistry;
        private final Environment environment;
        private final StringLookup stringLookup;

        public FlutterPluginBinding(
                Context context,
                FlutterEngine flutterEngine,
                Messenger binaryMessenger,
                PlatformViewRegistry platformViewRegistry,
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

        public PlatformViewRegistry getPlatformViewRegistry() {
            return platformViewRegistry;
        }
    }
}
