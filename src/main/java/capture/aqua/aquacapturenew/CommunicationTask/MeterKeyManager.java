/*
 * Returns a key for each meter address. Init and UpdateMeterKey both run loadMeterKey, which
 * parses the root key with the customer code and sets m_RootKeyLoaded from the result. While no
 * root key has parsed, both getters return the fixed default key. Otherwise they derive a key from
 * the meter address through RootKeyProcessor. Before any load call, GetMeterKeyBytes returns null,
 * because only loadMeterKey fills the default bytes.
 */
package capture.aqua.aquacapturenew.CommunicationTask;

import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;

public class MeterKeyManager {
    private static  final  String DefaultMeterKey = "0ABC12DEF3456789";  //0A BC 12 DE F3 45 67 89

    private byte[] DefaultMeterKeyBytes = null;
    private  RootKeyInfo m_LKFFileInfo = null;
    private boolean m_RootKeyLoaded = false;

    public MeterKeyManager() {
         }

    public  void Init(String rootkey, String customercode)
    {
        loadMeterKey(rootkey, customercode);

    }
    public  void UpdateMeterKey(String rootkey, String customercode)
    {
        loadMeterKey(rootkey, customercode);
    }

    public String GetMeterKeyString(String meteraddr)
    {
        if(!m_RootKeyLoaded) return  DefaultMeterKey;
        return RootKeyProcessor.BuildMeterKey(meteraddr, m_LKFFileInfo);
    }

    public byte[] GetMeterKeyBytes(String meteraddr) {

        byte[] bs;
        if (!m_RootKeyLoaded) {
            bs = DefaultMeterKeyBytes;
        } else {
            String key = RootKeyProcessor.BuildMeterKey(meteraddr, m_LKFFileInfo);
            // BuildMeterKey returns an empty string when the address is under 12 characters or the
            // root key bytes are unusable, so the length check turns that case into null instead
            // of converting an empty string.
            bs = key.length() < 8 ? null : DataFormatProcessor.hexStringToBytes(key, false);
        }

        return bs;

    }

    private  void loadMeterKey(String rootkey, String customercode)
    {
        m_LKFFileInfo = new RootKeyInfo();
        boolean bl = m_LKFFileInfo.ParseRootKey(rootkey,customercode);
        if (!bl){
            m_LKFFileInfo = null;
        }

        // The default bytes are rebuilt on every load, whatever the parse result, so a failed root
        // key still leaves the fallback bytes in place.
        DefaultMeterKeyBytes = DataFormatProcessor.hexStringToBytes(DefaultMeterKey, false);
        m_RootKeyLoaded = bl;

    }
}
