/*
 * Stand-in for Flutter's method call (the Flutter engine is not rebuilt here): one call that Dart
 * makes on a method channel, its method name and its arguments.
 */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
