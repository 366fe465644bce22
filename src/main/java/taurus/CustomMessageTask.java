/*
 * Runnable queued by SignalingChannel.onCustomMessage. It forwards the content, tag and extra
 * strings to listener.onCustomMessage without parsing them. Both create and the listener call take
 * content first, then tag, whereas onCustomMessage itself receives tag first.
 */
package taurus;

final class CustomMessageTask implements Runnable {
  private final SignalingChannel channel;
  private final String content;
  private final String tag;
  private final String extra;

  private CustomMessageTask(final SignalingChannel channel, final String content,
      final String tag, final String extra) {
    this.channel = channel;
    this.content = content;
    this.tag = tag;
    this.extra = extra;
  }

  public static Runnable create(final SignalingChannel channel, final String content,
      final String tag, final String extra) {
    return new CustomMessageTask(channel, content, tag, extra);
  }

  @Override
  public void run() {
    channel.listener.onCustomMessage(content, tag, extra);
  }
}
