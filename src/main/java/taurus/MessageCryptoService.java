/*
 * The message encryption policy of the current parent conversation, parsed from its property
 * string when the conversation list preloads; EncryptedMessageBase holds the one process-wide
 * value. Nothing reads members of it yet.
 */
package taurus;

public interface MessageCryptoService {
}
