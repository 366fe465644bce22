/*
 * Options the nest engine passes with each request to RequestChannel.request. The LWP channel
 * sends every request the same way and reads none of them.
 */
package taurus;

public class RequestOptions2 {
}
