/*
 * Hashes a string or a byte array with MD5 and returns the digest as lowercase hex, two characters
 * per byte, or null if MD5 is unavailable. Both overloads format the digest the same way.
 */
package com.welrenex.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest
{

  public static String getHash(String input)
  {
      byte[] digest = null;
      String phex = "";
      try {
          MessageDigest mDigest = MessageDigest.getInstance("MD5");
          // The string is encoded with the platform default charset, so the same text can hash
          // differently where defaults differ; a null input throws here.
          digest = mDigest.digest(input.getBytes());

          StringBuffer hexString = new StringBuffer();
          for (int i=0;i<digest.length;i++) {
              hexString.append(
                    Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 ));
          }

          StringBuffer sb = new StringBuffer();
          for(int a=0;a < digest.length;a++){
              int b = 0xff & digest[a];
              // Pads single-digit values: byte 0x0A gives b=10, toHexString gives "a", and the
              // zero makes "0a"; byte -1 masks to 255, giving "ff".
              if(b <= 0xF){
                  sb.append('0');
              }
              sb.append(Integer.toHexString(b));
          }
          phex = sb.toString();
      } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
          // Null replaces the empty string set above to signal the failure.
          phex = null;
      }

    return phex;
  }

  /**
   * Hashes the given bytes directly, with no charset step.
   */
  public static String getHash(byte[] input)
  {
      byte[] digest = null;
      String phex = "";
      try {
          MessageDigest mDigest = MessageDigest.getInstance("MD5");
          digest = mDigest.digest(input);

          StringBuffer hexString = new StringBuffer();
          for (int i=0;i<digest.length;i++) {
              hexString.append(
                    Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 ));
          }


          StringBuffer sb = new StringBuffer();
          for(int a=0;a < digest.length;a++){
              int b = 0xff & digest[a];
              if(b <= 0xF){
                  sb.append('0');
              }
              sb.append(Integer.toHexString(b));
          }
          phex = sb.toString();
      } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
          phex = null;
      }

    return phex;
  }
}
