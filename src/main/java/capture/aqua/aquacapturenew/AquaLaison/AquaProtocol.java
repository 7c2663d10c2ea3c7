/*
 * Builds and recognises meter frames. A frame is 0x68, six address bytes, 0x68, a length byte L,
 * then the transmit and data control bytes. These are followed by L-2 data-area bytes that end in
 * a two-byte CRC, a checksum byte over everything before it, and 0x16. The buildFrame_* methods
 * fill an AquaFrame, put the CRC into the data area, and hand it to buildFrame, which lays out the
 * bytes, adds checksum and tail, and prefixes four wake-up bytes. On receive, findFrame cuts a
 * candidate out of a byte stream, and parseFrame checks it with checkIsValidFrame and checkCRC and
 * fills an AquaFrame. parseData_SetTokenResult then reads a set-token reply from that frame's data
 * area.
 */
package capture.aqua.aquacapturenew.AquaLaison;

import android.util.Log;

import capture.aqua.aquacapturenew.BLEManager.DecimalParameter;
import capture.aqua.aquacapturenew.BLEManager.SetTokenResult;
import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;
import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;

import java.util.Arrays;

public class AquaProtocol {
    private static final byte Const_FrameHead = 0x68;
    private static final byte Const_FrameTail = 0x16;
    /**
     * Shortest span that searching and validation will look at. That is two bytes more than
     * Const_MinFrameLenWithoutData.
     */
    public static final int Const_MinFrameLen = 15;
    /**
     * Bytes outside the data area: two heads, six address bytes, the length byte, two control
     * bytes, checksum and tail; a frame with no data is this long.
     */
    public static final int Const_MinFrameLenWithoutData = 13;
    public static final int Const_TokenLength = 20;
    /**
     * The offsets here count from the first head byte and do not include any wake-up prefix.
     */
    public static final int Const_ByteIndex_DataArea = 11;
    private static final int Const_ByteIndex_Head1 = 0;
    private static final int Const_ByteIndex_Address = 1;
    private static final int Const_ByteIndex_Head2 = 7;
    private static final int Const_ByteIndex_DataLen = 8;
    private static final int Const_ByteIndex_TransControl = 9;
    private static final int Const_ByteIndex_DataControl = 10;
    /**
     * Data identifier placed in set-token requests, at data-area bytes 1 to 4.
     */
    private static final String Const_DI_SetToken = "06000000";
    private static final double Const_Sign_K = 1000.0;
    private static final int constLength_CRC = 2;

    private static final int Const_AddressLength = 12;   //表地址有12个字符
    private static final int Const_MeterAddressByteLen = 6;
    private static final int Const_MeterAddressChars = 12;   //表地址有12个字符
    /**
     * Wake-up prefix put before every frame that buildFrame produces.
     */
    private static byte[] FrameHeadBytes = {(byte) 0x00, (byte) 0x00, (byte) 0xfe, (byte) 0xfe};
    private static final int Const_LierdaHeadBytes = 4;
    /**
     * Fallback address used when the address text is empty or does not convert to six bytes.
     */
    private static final byte[] Const_MeterAddress = {(byte) 0xaa, (byte) 0xaa, (byte) 0xaa,
            (byte) 0xaa, (byte) 0xaa, (byte) 0xaa};


    /// <summary>
    /// 从数据流中找出数据帧
    /// </summary>
    /// <param name="buffer">数据流</param>
    /// <param name="startidx">查找起始索引</param>
    /// <param name="buflen">查找长度,不能直接使用buffer.length</param>
    /// <returns>一帧数据;如果无返回null</returns>
    public static byte[] findFrame(byte[] buffer, int startidx, int buflen) {
        // Returns the first candidate with both heads, the tail and a matching checksum. The
        // search stops with null as soon as a candidate's length reaches past the bytes received
        // (buflen), even if later bytes could hold a frame.
        if (buffer == null
                || startidx + Const_MinFrameLen > buffer.length
                || buflen < Const_MinFrameLen) {
            return null;
        }

        // Starts one before startidx because the loop increments first, so the first search begins
        // at startidx itself.
        int frameheadidx = startidx - 1;
        byte[] vaildframbyte = null;

        // 一直找完，只要找到一帧正确即处理返回
        while (true) {
            frameheadidx++;
            frameheadidx = DataFormatProcessor.indexOfByte(buffer, buflen, frameheadidx, Const_FrameHead);
            // A negative index means no further head byte; otherwise fewer than the minimum bytes
            // remain after the head.
            if (frameheadidx < 0 || frameheadidx + Const_MinFrameLen > buflen) {
                break;
            }

            // 找到数据头，判断第二个数据头
            if (buffer[frameheadidx + Const_ByteIndex_Head2] == Const_FrameHead) {
                // The mask reads the length byte as 0 to 255, not as a negative signed byte.
                int datalen = buffer[frameheadidx + Const_ByteIndex_DataLen] & 0xFF;
                // The length byte counts the data area plus the two control bytes. For example, L
                // = 6 gives 13 + 6 - 2 = 17 bytes: 11 header bytes, 4 data bytes, checksum and
                // tail.
                int framelen = Const_MinFrameLenWithoutData + datalen - 2;
                if (frameheadidx + framelen > buflen) {
                    break;
                }

                // 检测是否是数据帧尾
                if (buffer[frameheadidx + framelen - 1] == Const_FrameTail) {
                    //计算校检和
                    byte checksum = CommonCompute.calculateBytesSum(buffer, frameheadidx, framelen - 2);
                    if (buffer[frameheadidx + framelen - 2] == checksum) {
                        // 是正确的帧;已匹配，退出查找
                        vaildframbyte = new byte[framelen];
                        // The frame is copied out, so the caller gets its own array, separate from
                        // the receive buffer.
                        System.arraycopy(buffer, frameheadidx, vaildframbyte, 0, framelen);
                        break;
                    }
                }
            }
        }

        return vaildframbyte;
    }

    /// <summary>
    /// 解析645报文的物理分层数据。将物理分层数据从帧结构中取出
    /// </summary>
    /// <param name="framebytes">帧数据</param>
    /// <returns>帧结构对象</returns>
    public static AquaFrame parseFrame(byte[] framebytes) {
        // framebytes must be non-null and must be exactly one frame: checkIsValidFrame compares
        // its whole length with the length byte, so a wake-up prefix or trailing bytes make it
        // fail.
        boolean valid = checkIsValidFrame(framebytes, 0, framebytes.length);
        if (!valid) {
            // 基础数据读取错误
            return null;
        }

        AquaFrame frame645 = new AquaFrame();
        frame645.setFrameBytes(framebytes);

        byte[] addr = new byte[Const_MeterAddressByteLen];
        System.arraycopy(framebytes, Const_ByteIndex_Address, addr, 0, Const_MeterAddressByteLen);
        // 返回12个字符的地址
        String meteraddr = DataFormatProcessor.bytesToHexString(addr, false);
        frame645.setMeterAddress(meteraddr);

        AquaTransmitControlCode aquactrl = frame645.getControlCode();
        // Decodes into the control-code object the frame already owns, and the raw byte is kept
        // next to it.
        aquactrl.parse(framebytes[Const_ByteIndex_TransControl]);
        frame645.setControlByte(framebytes[Const_ByteIndex_TransControl]);


        //数据控制码处理
        AquaDataControlCode datactrl = frame645.getDataControl();
        datactrl.parse(framebytes[Const_ByteIndex_DataControl]);

        int datalen = framebytes[Const_ByteIndex_DataLen] & 0xFF;
        // Removes the two control bytes counted in L. For example, L = 6 leaves 4 data bytes at
        // offsets 11 to 14, the last two being the CRC.
        datalen = datalen - 2;
        // When L is 2 or less, the data area stays null and no CRC check is run.
        if (datalen > 0) {
            byte[] dataarea = new byte[datalen];
            System.arraycopy(framebytes, Const_ByteIndex_DataArea, dataarea, 0, datalen);
            // 检测数据区的校验和
            boolean checkcrc = checkCRC(dataarea);
            // A bad data-area CRC rejects the whole frame, just like a bad frame checksum.
            if (!checkcrc) {
                return null;
            }

            frame645.setDataArea(dataarea);

        }
        return frame645;
    }

    /**
     * Reads the token type at byte 6, the error code at byte 7 and a four-byte value at bytes 8 to
     * 11. Fewer than 12 bytes, or a null array, gives null. The value is set only when the error
     * code is OK. decparam must then be non-null for the listed types.
     */
    public static SetTokenResult parseData_SetTokenResult(byte[] dataarea, DecimalParameter decparam) {
        SetTokenResult setTokenret = null;

        if (dataarea != null && dataarea.length >= 12) {
            setTokenret = new SetTokenResult();

            // Bytes 0 to 5 are not read here.
            int start = 6;

            // 设置数据类型
            byte settokentype = dataarea[start];
            setTokenret.setSetTokenType(settokentype);

            // 设置token错误
            byte errcode = dataarea[start + 1];
            setTokenret.setSetTokenErrorCode(errcode);

            if (errcode == SetTokenResult.SetTokenErrorCode_OK) {
                double valueintoken = 0;

                // Volume, alarm and overdraft values are read unsigned; currency values further
                // down are read with a sign bit. When the error code is OK but the type is in
                // neither group, the stored value is 0.
                if (settokentype == SetTokenResult.SetTokenType_ElectricVolume ||
                        settokentype == SetTokenResult.SetTokenType_WaterVolume ||
                        settokentype == SetTokenResult.SetTokenType_GasVolume ||
                        settokentype == SetTokenResult.SetTokenType_TimeVolume ||
                        settokentype == SetTokenResult.SetTokenType_SetAlarm ||
                        settokentype == SetTokenResult.SetTokenType_SetOverdraft) {
                    valueintoken = parseItem_4BytesToDouble(dataarea, start + 2, decparam, false);
                } else if (settokentype == SetTokenResult.SetTokenType_ElectricCurrency ||
                        settokentype == SetTokenResult.SetTokenType_WaterCurrency ||
                        settokentype == SetTokenResult.SetTokenType_GasCurrency ||
                        settokentype == SetTokenResult.SetTokenType_TimeCurrency) {
                    // 带符号的数值
                    valueintoken = parseItem_4BytesToDouble(dataarea, start + 2, decparam, true);
                }

                setTokenret.setValueInToken(valueintoken);
            }
        }

        return setTokenret;
    }

    /**
     * The token must be exactly 20 characters; any other length gives null. A null token throws.
     * The address is used as given and is not passed through formatMeterAddress.
     */
    public static byte[] buildFrame_SetToken(String meteraddr, String token) {
        byte[] bs = null;
        boolean isvalue_success = token.length() == Const_TokenLength;
        if (isvalue_success) {
            AquaFrame frameobj = new AquaFrame();
            frameobj.setMeterAddress(meteraddr);
            AquaDataControlCode datactrlcode = frameobj.getDataControl();
            datactrlcode.setOperateMode(AquaDataControlCode.LS645OperateMode_SetToken);
            frameobj.setDataControl(datactrlcode);
            // Data-area layout: byte 0 is 0x01, bytes 1 to 4 the DI, byte 5 is 0x0A, bytes 6 to 15
            // the 10 token bytes from 20 hex characters, and bytes 16 and 17 the CRC.
            byte[] dataarea = new byte[18];
            dataarea[0] = 0x01;
            byte[] settokendi = DataFormatProcessor.hexStringToBytes(Const_DI_SetToken, true);
            if (settokendi != null && settokendi.length >= 1) {
                System.arraycopy(settokendi, 0, dataarea, 1, settokendi.length);
                dataarea[5] = 0x0A;
                byte[] tokenbytes = DataFormatProcessor.hexStringToBytes(token, true);
                if (tokenbytes != null && tokenbytes.length >= 1) {
                    System.arraycopy(tokenbytes, 0, dataarea, 6, tokenbytes.length);
                    // The CRC is written into this same array in place. With 18 bytes appendCRC
                    // never returns null, so its result is not needed.
                    appendCRC(dataarea);
                    frameobj.setDataArea(dataarea);
                    // With 18 data bytes the frame is 31 bytes with length byte 20, and 35 bytes
                    // after the wake-up prefix.
                    bs = buildFrame(frameobj);
                }
            }
        }
        return bs;
    }

    public static byte[] buildFrame_ReadRealData(String meteraddr) {
        byte[] bs = null;
        // Pads or cuts the address to 12 characters; the length is still checked before use.
        String s = formatMeterAddress(meteraddr);
        boolean isvalid = s.length() == Const_AddressLength;
        if (isvalid) {
            AquaFrame frameobj = new AquaFrame();
            frameobj.setMeterAddress(s);
            byte[] puredataareabytes = LS645RealDataInfo.buildReadRealDataBytes();
            if (puredataareabytes != null && puredataareabytes.length >= 1) {
                // Two extra bytes are left at the end for appendCRC to fill.
                int dataarealen = puredataareabytes.length + 2;
                byte[] dataarea = new byte[dataarealen];
                System.arraycopy(puredataareabytes, 0, dataarea, 0, puredataareabytes.length);
                // appendCRC returns null only when the array has fewer than three bytes, that is,
                // when the payload is a single byte.
                dataarea = appendCRC(dataarea);
                if (dataarea != null && dataarea.length >= 1) {
                    frameobj.setDataArea(dataarea);
                    bs = buildFrame(frameobj);
                }
            }
        }
        return bs;
    }

    /// <summary>
    /// 将字节数据转换为浮点型数字
    /// </summary>
    /// <param name="bytes">字节数组</param>
    /// <param name="start">初始索引</param>
    /// <param name="decparam">小数参数</param>
    /// <param name="signed">是否含有符号位</param>
    /// <returns>返回计算后的值</returns>
    private static double parseItem_4BytesToDouble(byte[] bytes, int start, DecimalParameter decparam, boolean signed) {
        // Works on a copy, so clearing the sign bit below leaves the caller's data area untouched.
        byte[] divalbytes = new byte[4];
        System.arraycopy(bytes, start, divalbytes, 0, 4);
        int byteslen = 4;
        boolean negative = false;
        if (signed) {
            // 最高位作为符号位
            negative = CommonCompute.getBitValue_Boolean(divalbytes[3], 7);
            if (negative) {
                // 电表表示负数时，最高位值1；需要找到正确的7位进行计算
                divalbytes[3] = CommonCompute.setBitValue_Boolean(divalbytes[3], 7, false);
            }
        }

        // Reads the four bytes in little-endian order, giving an unsigned value up to 4294967295.
        long tempval = parseItem_BytesToInt(divalbytes, byteslen);
        double dbval;
        // By-volume mode scales with the calculate rate, and every other mode with the total rate.
        // For example, 10000 with a rate of 0.01 gives 100.0.
        if (decparam.getCalculateMode() == DecimalParameter.CalculateMode_ByVolume)
            dbval = tempval * decparam.getCalculateDecimalRate();
        else
            dbval = tempval * decparam.getTotalDecimalRate();
        // The extra factor of 1000 is applied only in by-currency mode, and only when the K sign
        // is shown.
        if (decparam.isDisplaySign_K() && decparam.getCalculateMode() == DecimalParameter.CalculateMode_ByCurrency)
            // 等同于 * 1000
            dbval = dbval * 1000;
        if (signed && negative)
            dbval *= -1;

        return dbval;
    }

    /// <summary>
    /// 将字节按小端模式转换为数字
    /// </summary>
    /// <param name="bytes">字节流</param>
    /// <returns>返回转换值</returns>
    private static long parseItem_BytesToInt(byte[] bytes, int byteslen) {
        // A long holds every four-byte value without overflow. The powers of 256 up to 256^3 are
        // exact in a double, so the cast loses nothing.
        long ret = 0;
        for (int idx = 0; idx < byteslen; idx++) {
            long rate = (long) (Math.pow(256, idx));
            long byteval = bytes[idx] & 0xff;

            // Example: bytes 10 27 00 00 give 0x10 + 0x27 * 256 = 16 + 9984 = 10000.
            long val2 = byteval * rate;
            ret += val2;
        }

        return ret;
    }

    public static byte[] buildFrame_ReadData2(String meteraddr) {
        byte[] bs = null;
        String s = formatMeterAddress(meteraddr);
        boolean isvalid = s.length() == Const_AddressLength;
        if (isvalid) {
            AquaFrame frameobj = new AquaFrame();
            frameobj.setMeterAddress(s);
            byte[] puredataareabytes = LS645ProcMeterReading.buildReadTotalUse();
            if (puredataareabytes != null && puredataareabytes.length >= 1) {
                // Arrays.copyOf adds two zero bytes at the end, which appendCRC then overwrites.
                // The result is the same as buildFrame_ReadData without its logging.
                byte[] dataarea = appendCRC(Arrays.copyOf(puredataareabytes, puredataareabytes.length + 2));
                if (dataarea != null && dataarea.length >= 1) {
                    frameobj.setDataArea(dataarea);
                    bs = buildFrame(frameobj);
                }
            }
        }

        return bs;
    }

    public static byte[] buildFrame_ReadData(String meteraddr) {
        byte[] bs = null;
        String s = formatMeterAddress(meteraddr);
        boolean isvalid = s.length() == Const_AddressLength;
        if (isvalid) {
            AquaFrame frameobj = new AquaFrame();
            frameobj.setMeterAddress(s);
            byte[] puredataareabytes = LS645ProcMeterReading.buildReadTotalUse();
            if (puredataareabytes != null && puredataareabytes.length >= 1) {
                int dataarealen = puredataareabytes.length + 2;
                byte[] dataarea = new byte[dataarealen];
                System.arraycopy(puredataareabytes, 0, dataarea, 0, puredataareabytes.length);
                dataarea = appendCRC(dataarea);
                if (dataarea != null && dataarea.length >= 1) {
                    frameobj.setDataArea(dataarea);
                    // buildFrame runs twice: the first result goes only to the verbose log, and
                    // the second is returned.
                    Log.v("OOOOOOOOOO", "" + buildFrame(frameobj));
                    bs = buildFrame(frameobj);
                }
            }
        }

        return bs;
    }

    /// <summary>
/// 创建发送给表具的帧
/// </summary>
/// <param name="frameobj">帧内容</param>
/// <returns></returns>
    private static byte[] buildFrame(AquaFrame frameobj) {
        byte[] bs = null;
        if (frameobj != null) {
            int datalen = 0;
            // The data area length already includes its two CRC bytes.
            if (frameobj.getDataArea() != null && frameobj.getDataAreaLength() > 0) {
                // 添加了CRC校验,将CRC占用的字节也包含进去
                datalen = frameobj.getDataAreaLength();
            }

            // Example: a 4-byte data area gives a 17-byte frame with length byte 6. The checksum
            // of bytes 0 to 14 goes at 15 and the tail at 16, and the result is 21 bytes with the
            // wake-up prefix.
            int framelen = Const_MinFrameLenWithoutData + datalen;
            byte[] pureframe = new byte[framelen];
            // The result is never null and has at least six bytes, because of the fallback to
            // Const_MeterAddress; only the first six are copied.
            byte[] meteraddr = getMeterAddressBytes(frameobj.getMeterAddress());
            pureframe[0] = Const_FrameHead;
            System.arraycopy(meteraddr, 0, pureframe, 1, 6);
            pureframe[Const_ByteIndex_Head2] = Const_FrameHead;
            // 数据长度包括两个控制码字节
            pureframe[Const_ByteIndex_DataLen] = (byte) (datalen + 2);
            AquaTransmitControlCode tranctrlcode = frameobj.getControlCode();
            // With a null control-code object, that control byte stays 0.
            if (tranctrlcode != null) {
                pureframe[Const_ByteIndex_TransControl] = tranctrlcode.build();
            }
            AquaDataControlCode datactrlcode = frameobj.getDataControl();
            if (datactrlcode != null) {
                pureframe[Const_ByteIndex_DataControl] = datactrlcode.build();
            }

            if (datalen > 0) {
                System.arraycopy(frameobj.getDataArea(), 0, pureframe, Const_ByteIndex_DataArea, frameobj.getDataAreaLength());
            }
            // The checksum must be computed after every other byte before it is in place, so it
            // comes last before the tail.
            pureframe[framelen - 2] = CommonCompute.calculateBytesSum(pureframe, 0, framelen - 2);
            pureframe[framelen - 1] = Const_FrameTail;

            byte[] frame = pureframe;
            // The wake-up prefix is outside both the length byte and the checksum.
            bs = appendWakeupHead(frame);
        }

        return bs;
    }

    /// <summary>
/// 对表号进行格式化为12个字符
/// </summary>
/// <param name="addr">表号</param>
/// <returns></returns>
    private static String formatMeterAddress(String addr) {
        // addr must be non-null. For example, "12345" becomes "000000012345", and a 14-character
        // address keeps only its first 12 characters.
        String s = addr;
        if (addr.length() != Const_AddressLength) {
            // 如果小于12个字符,则最左边补0;超过12个字符，截取左边12个字符作为有效地址
            if (addr.length() < Const_AddressLength) {
                s = DataFormatProcessor.padLeftString(addr, Const_AddressLength, '0');
            } else {
                // 截取左边12字符
                s = addr.substring(0, Const_AddressLength);
            }
        }

        return s;
    }

    /// <summary>
/// 从表号获取表号相关的字节数组
/// </summary>
/// <param name="meteraddr"></param>
/// <returns></returns>
    private static byte[] getMeterAddressBytes(String meteraddr) {
        byte[] addrbytes = null;
        // The shared constant array is returned, not a copy; buildFrame only reads from it.
        if (meteraddr.length() < 1) {
            // 使用默认的AA地址
            addrbytes = Const_MeterAddress;
        } else {
            String addr = meteraddr;
            if (meteraddr.length() < Const_AddressLength) {
                addr = DataFormatProcessor.padLeftString(meteraddr, Const_AddressLength, '0');
            }

            addrbytes = DataFormatProcessor.hexStringToBytes(addr, true);
            if (addrbytes == null || addrbytes.length < Const_MeterAddressByteLen) {
                addrbytes = Const_MeterAddress;
            }
        }

        return addrbytes;
    }

    // 在帧前加上唤醒字节
    private static byte[] appendWakeupHead(byte[] pureframe) {
        int framelen = pureframe.length;
        byte[] ret = new byte[framelen + FrameHeadBytes.length];
        // FrameHeadBytes has exactly Const_LierdaHeadBytes bytes, so the whole prefix is copied
        // and the result is four bytes longer than the frame.
        System.arraycopy(FrameHeadBytes, 0, ret, 0, Const_LierdaHeadBytes);
        System.arraycopy(pureframe, 0, ret, Const_LierdaHeadBytes, pureframe.length);
        return ret;
    }

    /// <summary>
/// 根据表号的后6位，增加Lierda的帧头格式
/// </summary>
/// <param name="pureframe">不带帧头的数据帧</param>
/// <param name="meteraddr">表号</param>
/// <returns>带头的数据</returns>
    private static byte[] appendLierdaHead(byte[] pureframe, String meteraddr) {
        byte[] ret = null;
        // Only a 12-character address is handled; any other length gives null.
        if (meteraddr.length() == Const_MeterAddressChars) {
            // The head is "30" followed by the last six address characters. For example,
            // "000000123456" gives "30123456", whose bytes form the four-byte head.
            String head = "30" + meteraddr.substring(Const_MeterAddressChars - 6, Const_MeterAddressChars);
            byte[] headbytes = DataFormatProcessor.hexStringToBytes(head, false);
            if (headbytes != null && head.length() >= Const_LierdaHeadBytes) {
                int framelen = pureframe.length;
                ret = new byte[FrameHeadBytes.length + framelen];
                System.arraycopy(headbytes, 0, ret, 0, Const_LierdaHeadBytes);
                System.arraycopy(pureframe, 0, ret, Const_LierdaHeadBytes, pureframe.length);
            }
        }

        return ret;
    }


    /// <summary>
/// 给数据区添加CRC校验字段
/// </summary>
/// <param name="dataarea">数据区字节</param>
/// <returns>添加了CRC校验后的字节</returns>
    private static byte[] appendCRC(byte[] dataarea) {
        // At least three bytes are required: one or more payload bytes plus the two CRC slots.
        // Smaller input, or null, gives null.
        if (dataarea != null && dataarea.length >= constLength_CRC + 1) {
            // The CRC covers everything except the last two bytes, seeded with 0xFFFF. The result
            // is written into those last two bytes of the same array, which is also returned.
            int crc = CommonCompute.calculateCRC16(dataarea, 0, dataarea.length - 2, 0xffff);
            byte[] tempbytes = DataFormatProcessor.int16ToBytes(crc, null, 0, false);
            System.arraycopy(tempbytes, 0, dataarea, dataarea.length - 2, constLength_CRC);
        } else {
            dataarea = null;
        }

        return dataarea;
    }

    /// <summary>
/// 检测帧的校验和
/// </summary>
/// <param name="buffer">帧数据</param>
/// <param name="startidx">检测初始索引</param>
/// <param name="framelen">帧长度</param>
/// <returns></returns>
    public static boolean checkIsValidFrame(byte[] buffer, int startidx, int framelen) {
        boolean result = false;
        // buffer must be non-null. The checks run in order: heads and tail, then agreement with
        // the length byte, then the checksum, and each runs only when the one before passed.
        if (startidx >= 0 && framelen >= Const_MinFrameLen && startidx + Const_MinFrameLen <= framelen) {
            // 判断帧头标识、帧尾标识
            result = (buffer[startidx + Const_ByteIndex_Head1] == Const_FrameHead
                    && buffer[startidx + Const_ByteIndex_Head2] == Const_FrameHead
                    && buffer[startidx + framelen - 1] == Const_FrameTail
            );

            if (result) {
                // 判断数据区长度
                int datalen = buffer[startidx + Const_ByteIndex_DataLen] & 0xFF;
                // The length byte must match the given frame length exactly. For example, a
                // 17-byte frame needs 6.
                result = Const_MinFrameLenWithoutData + datalen - 2 == framelen;
                if (result) {
                    // 判断校验和
                    byte checksum = CommonCompute.calculateBytesSum(buffer, startidx, framelen - 2);
                    result = buffer[startidx + framelen - 2] == checksum;
                }
            }
        }

        return result;
    }

    /// <summary>
/// 检测数据域校验和
/// </summary>
/// <param name="dataarea">数据区字节</param>
/// <returns>true表示校检成功</returns>
    private static boolean checkCRC(byte[] dataarea) {
        boolean valid = true;
        if (dataarea != null && dataarea.length >= constLength_CRC + 1) {
            int datalen = dataarea.length;
            // 从数据区起始位置计算 [数据1] ~ [数据(datalen-2)]
            byte[] tempbytes = DataFormatProcessor.int16ToBytes(CommonCompute.calculateCRC16(dataarea, 0, datalen - 2, 0xFFFF), null, 0, true);
            // A null or empty conversion result counts as a failed check.
            if (tempbytes == null || tempbytes.length < 1) {
                valid = false;
            } else {
                // 和数据区最后两个实际做比较，高低字节可能相反
                valid = (tempbytes[0] == dataarea[datalen - 2] && tempbytes[1] == dataarea[datalen - 1]) ||
                        (tempbytes[0] == dataarea[datalen - 1] && tempbytes[1] == dataarea[datalen - 2]);
            }
        } else {
            // Data areas shorter than three bytes, or null, never pass.
            valid = false;
        }

        return valid;
    }

}
