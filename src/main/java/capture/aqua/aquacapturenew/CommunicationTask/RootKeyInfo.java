/*
 * Holds a root key decrypted for a customer code and the key bytes derived from it. ParseRootKey
 * takes the encrypted key as a string, and LoadFromFile takes it from the lines of a key file.
 * Both decrypt through RootKeyProcessor.DecryptRootKey and accept only a 16-character plaintext.
 * That plaintext becomes the 8 bytes that RootKeyProcessor.BuildMeterKey needs. SaveToFile writes
 * the same line format that LoadFromFile reads: Version, CustomerCode and GenerateTime lines, then
 * a RootKey line, joined with CRLF.
 */
package capture.aqua.aquacapturenew.CommunicationTask;

import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;
import capture.aqua.aquacapturenew.CommonBLL.FilesProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RootKeyInfo {
    private String rootKeyString;
    private byte[] rootKeyBytes;
    private String customerCode;
    private int ver = 0;

    public String getRootKeyString() {return rootKeyString; }

    public void setRootKeyString(String rootKeyString) {

    }

    public byte[] getRootKeyBytes() {
        return rootKeyBytes;
    }

    public void setRootKeyBytes(byte[] rootKeyBytes) {

    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {

    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public final String Const_FileExtensions = ".LKF";

    /**
     * customerCode and rootKeyString are overwritten even when decryption fails. The result is
     * true only if the decrypted text is exactly 16 characters, because DecryptRootKey returns an
     * empty string on any failure.
     */
    public boolean ParseRootKey(String rootkey,String customercode)
    {
        boolean bl = false;
        if(!rootkey.isEmpty()){
            customerCode =customercode;
            rootKeyString = RootKeyProcessor.DecryptRootKey(rootkey, customerCode);
            if(rootKeyString.length() == 16){
                rootKeyBytes = RootkeyStringToBytes(rootKeyString);
                bl = true;
            }
        }

        return bl;
    }

    public boolean LoadFromFile(String dirname, String filename){

        boolean ret = false;

        boolean bl = FilesProcessor.judgeFileExist(dirname,filename);
        if(bl){
           List<String>  linedatas = FilesProcessor.readFileData(dirname,filename);
           if(linedatas == null || linedatas.size() < 1) return  ret;
            String keystr = "";
           for(String keyline : linedatas){
              // substring cuts at the marker's length, so the marker must start the line. A
              // customer code shorter than 6 characters stops the whole load with false.
              if( keyline.contains("//CustomerCode=")){
                  customerCode = keyline.substring("//CustomerCode=".length());
                  if(customerCode.length() < 6) return ret;
              }

               if(keyline.contains("//Version=")){
                   String verstr = keyline.substring("//Version=".length());
                   // A Version value that is not an integer makes parseInt throw
                   // NumberFormatException out of this method.
                   ver = Integer.parseInt(verstr);
                   continue;
               }

               // If several RootKey lines appear, the last one wins. The customer code may appear
               // before or after it, since decryption waits until the loop ends.
               if(keyline.contains("RootKey=")){
                   keystr = DataFormatProcessor.getStringPairValue("=",keyline);
               }
           }

           if(keystr.length() >= 1){
               rootKeyString = RootKeyProcessor.DecryptRootKey(keystr,customerCode);
               if(rootKeyString.length() == 16){
                   rootKeyBytes = RootkeyStringToBytes(rootKeyString);
                   ret = true;
               }
           }
        }

        return  ret;
    }
    /**
     * A hex string is decoded directly. Any other 16-byte text is folded into 8 bytes by XOR-ing
     * neighbouring pairs: "AB" gives 0x41 ^ 0x42 = 0x03. getBytes uses the platform charset, so
     * non-ASCII characters make the array longer than 16 and the method returns null.
     */
    private static byte[] RootkeyStringToBytes(String rawkeystr){

        byte[] key;
        boolean bl = DataFormatProcessor.checkIsHexString(rawkeystr);
        if(bl){
            key = DataFormatProcessor.hexStringToBytes(rawkeystr,true);
            return key;
        }else {
            //非HEX字,需要转成ASCII,减半成8个字节
            byte[] tmpkey = rawkeystr.getBytes();
            if(tmpkey.length != 16){
                key = null;
                return key;
            }

            key = new byte[8];
            for(int idx = 0;idx < 8;idx++){
                key[idx] = (byte)(tmpkey[idx*2] ^ tmpkey[idx*2+1]);
            }
            return key;
        }

    }

    /**
     * The raw key needs at least 16 characters and the customer code at least 6. The encrypted hex
     * must be at least 32 characters, because DecryptRootKey later accepts exactly 32. The result
     * comes from FilesProcessor.writeFileData.
     */
    public static Boolean SaveToFile(String rawRootKey, String customercode,int ver, String dirname, String filename){
        if(rawRootKey.length() < 16) return  false;
        if(customercode.length() < 6) return  false;

        String destkey = RootKeyProcessor.EncryptRootKey(rawRootKey,customercode);
        if(destkey.length() < 32) return false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data = "//Version=" + Integer.toString(ver)       +
                      "\r\n//CustomerCode=" + customercode       +
                      "\r\n//GenerateTime=" + df.format(new Date())     +
                      "\r\nRootKey="        + destkey
                      ;

        Boolean bl = FilesProcessor.writeFileData(dirname,filename,data);
        return  bl;

    }

}
