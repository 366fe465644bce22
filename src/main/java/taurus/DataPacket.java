/*
 * Carries one named data packet with string extras, a byte payload and a timestamp.
 */
package taurus;

import java.util.HashMap;

public class DataPacket {

  public String name;
  public HashMap<String, String> extras;
  public byte[] payload;
  public long timestamp;

}
