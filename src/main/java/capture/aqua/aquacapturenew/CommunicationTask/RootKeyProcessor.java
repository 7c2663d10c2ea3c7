/*
 * Encrypts and decrypts root keys with AES, under a key built from the customer code, and derives
 * DES meter keys from them. To derive a meter key, the last 12 digits of the meter number are
 * prefixed with Const_MeterKeyHead and hex-decoded. The result is then encrypted with the 8-byte
 * root key. The constants fix the expected sizes: a 6-character customer code, a 16-character root
 * key and 32 hex characters of ciphertext.
 */
package capture.aqua.aquacapturenew.CommunicationTask;

import capture.aqua.aquacapturenew.CommonBLL.AESFunc;
import capture.aqua.aquacapturenew.CommonBLL.DESFunc;
import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;

public class RootKeyProcessor {
    public  final static int Const_CustomerCodeChars = 6;
    public  final static  int Const_RootKeyChars = 16;
    public  final static  int Const_EncryptedRootKeyChars = 32;
    public  final static  int Const_MeterKeyBytes = 8;
    private  final static String Const_MeterKeyHead = "414C";
    public final static  int Const_MeterNumberChars = 12;

    public RootKeyProcessor() {

    }

      private static  String GetKeyForRootKey(String customercode){

          // Splits the code after its third character and puts a fixed literal in the middle. For
          // a 6-character code this gives 3 + 10 + 3 = 16 characters. Codes shorter than 3 would
          // make substring throw, so callers pad to 6 first.
          String startvalue = customercode.substring(0,3);
          String endvalue = customercode.substring(3);
          String customerkey = startvalue + "LAIROOTKEY" + endvalue;

          return customerkey;
      }

    public  static String EncryptRootKey(String rawRootKey, String customercode){

        if(rawRootKey.length() < 1 || customercode.length() < 1) return  "";

        // Short inputs are left-padded with '0', so "123" becomes "000123". Longer inputs are kept
        // whole, which lengthens the derived AES key.
        if(rawRootKey.length() < Const_RootKeyChars){
            rawRootKey = DataFormatProcessor.padLeftString(rawRootKey,16,'0');
        }
        if(customercode.length() < Const_CustomerCodeChars){
            customercode = DataFormatProcessor.padLeftString(customercode,6,'0');
        }

        String customerkey = GetKeyForRootKey(customercode);
        byte[] keybytes = customerkey.getBytes();
        if(keybytes == null) return  "";
        byte[] rawkeybytes = rawRootKey.getBytes();
        if(rawkeybytes == null) return  "";

        AESFunc aes = new AESFunc(keybytes);
        byte[] dest = aes.encrypt(rawkeybytes);
        if(dest == null) return  "";

        return DataFormatProcessor.bytesToHexString(dest,true);
    }

    public  static String DecryptRootKey(String encryptedRooyKey, String customercode){
        // Only exactly 32 hex characters are accepted. The customer code is padded the same way as
        // in EncryptRootKey, so both directions derive the same AES key. Failure returns an empty
        // string.
        if(encryptedRooyKey.length() != Const_EncryptedRootKeyChars || customercode.length() < 1) return  "";

        if(customercode.length() < Const_CustomerCodeChars){
            customercode = DataFormatProcessor.padLeftString(customercode,6,'0');
        }

        String customerkey = GetKeyForRootKey(customercode);
        byte[] keybytes = customerkey.getBytes();
        byte[] encryptedkeybytes = DataFormatProcessor.hexStringToBytes(encryptedRooyKey, false);

        AESFunc aes = new AESFunc(keybytes);
        byte[] rawkey = aes.decrypt(encryptedkeybytes);
        if(rawkey == null) return  "";
        String rawkeystr = DataFormatProcessor.bytesToASCIIString(rawkey,0,rawkey.length);
        return  rawkeystr;
    }

    public  static  byte[] BuildMeterKey(String meternumber, String encryptedRootKey, String customercode){
        // 根据表号，截取后面12位 计算密钥

         String rawrootkey = DecryptRootKey(encryptedRootKey,customercode);
         // An empty plaintext means decryption failed. The plaintext is then hex-decoded, and the
         // private overload rejects anything that is not 8 bytes.
         if(rawrootkey.length() < 1) return null;
         byte[] rootkey = DataFormatProcessor.hexStringToBytes(rawrootkey,true);
        byte[] meterkey = BuildMeterKey(meternumber,rootkey);
        return  meterkey;
    }

    public  static  String BuildMeterKey(String meternumber, RootKeyInfo rootkeyfile){

     byte[] ret = BuildMeterKey(meternumber,rootkeyfile.getRootKeyBytes());
     // An empty string signals failure. MeterKeyManager tests for it by length.
     if(ret == null) return "";
     return  DataFormatProcessor.bytesToHexString(ret,false);
    }


    // 根据RootKey，截取表号后12位 计算密钥
    private static  byte[] BuildMeterKey(String meternumber, byte[] rootkey){

        //生成密钥数据区
        if(meternumber.length() < Const_MeterNumberChars || rootkey == null || rootkey.length != 8) return  null;
        // The 4 hex characters of the prefix give 2 bytes and the 12-digit meter number gives 6,
        // which makes one 8-byte DES block. For example, "123456789012345" is cut to
        // "456789012345", giving "414C456789012345".
        String headstr = Const_MeterKeyHead;   //使用AL的ASCII值作为密钥数据的前缀，后面跟上表号。
        if(meternumber.length() > Const_MeterNumberChars){
            meternumber = meternumber.substring(meternumber.length() - Const_MeterNumberChars);
        }

        headstr = headstr + meternumber;
         byte[] rawdatabytes = DataFormatProcessor.hexStringToBytes(headstr,false);
        // A meter number that hexStringToBytes cannot convert gives null, and the method returns
        // no key.
        if(rawdatabytes == null)return null;

        return DESFunc.encrypt(rootkey,rawdatabytes);
    }

}
