/*
 * Holds the outcome of reading one meter: its number and place, who read it and when, a read
 * state, a billing mode and four accumulated or remaining amounts. It is a plain Serializable bean
 * of getters and setters, so instances can go through Java object serialization. The ...String
 * getters return text forms of the amounts made by DataFormatProcessor.doubleToString with 4 as
 * the second argument.
 */
package capture.aqua.aquacapturenew.BLEManager;

import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;

import java.io.Serializable;

public class MeterReadingResult implements Serializable {
    //读表状态 取值: 0：成功 1：失败 2：未读
    public static final int readState_Successful = 0;
    public static final int readState_Failed = 1;
    /**
     * readState starts at this value, so a result counts as not read until a setter or the full
     * constructor changes it.
     */
    public static final int readState_NotRead = 2;

    //表 号
    private  String meterNumber;
    //抄表地址
    private  String meterLocation;
    //抄表人员
    private String operatorUID;
    //抄表时间
    private String readDate;
    //读表状态 取值: 0：成功 1：失败 2：未读
    private int readState = 2;
    //计费方式
    private int measureMode = 1;
    //累计购买量
    private double totalPurchase;
    //累计使用量
    private double totalUsed;
    //当前剩余
    private double residueValue;
    //累计使用量
    private double totalUsedVolume;

    /**
     * Leaves every field at its initializer: readState 2 (not read), measureMode 1, the strings
     * null and the amounts 0.0.
     */
    public  MeterReadingResult(){}

    /**
     * Fills every field except meterLocation and totalUsedVolume, which stay null and 0.0.
     * readState is meant to be one of the readState_ constants, but any int is stored as given.
     */
    public MeterReadingResult(String meterNumber,double residueValue,
                              String operatorUID, String readDate, int readState,
                              int measureMode,double totalPurchase,double totalUsed){
        this.meterNumber=meterNumber;
        this.residueValue=residueValue;
        this.operatorUID=operatorUID;
        this.readDate=readDate;
        this.readState=readState;
        this.measureMode=measureMode;
        this.totalPurchase=totalPurchase;
        this.totalUsed=totalUsed;
    }


    public String getMeterNumber() {
        return meterNumber;
    }
    public void setMeterNumber(String meterNumber) {
        this.meterNumber = meterNumber;
    }

    public String getMeterLocation() {
        return meterLocation;
    }

    public void setMeterLocation(String meterLocation) {
        this.meterLocation = meterLocation;
    }

    public String getOperatorUID() {
        return operatorUID;
    }

    public void setOperatorUID(String operatorUID) {
        this.operatorUID = operatorUID;
    }

    public String getReadDate() {
        return readDate;
    }
    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }
    public int getReadState() {
        return readState;
    }
    public void setReadState(int readState) {
        this.readState = readState;
    }
    public int getMeasureMode() {
        return measureMode;
    }
    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
    }
    public double getTotalPurchase() {
        return totalPurchase;
    }
    /**
     * Each ...String getter formats the current double on every call, so its text reflects the
     * latest setter.
     */
    public String getTotalPurchaseString(){
        return DataFormatProcessor.doubleToString(totalPurchase,4);
    }
    public void setTotalPurchase(double totalPurchase) {
        this.totalPurchase = totalPurchase;
    }
    public double getTotalUsed() {
        return totalUsed;
    }
    public String getTotalUsedString(){
        return DataFormatProcessor.doubleToString(totalUsed,4);
    }
    public void setTotalUsed(double totalUsed) {
        this.totalUsed = totalUsed;
    }
    public double getResidueValue() {
        return residueValue;
    }
    public void setResidueValue(double residueValue) {
        this.residueValue = residueValue;
    }
    public String getResidueValueString(){
        return DataFormatProcessor.doubleToString(residueValue,4);
    }
    /**
     * totalUsedVolume is kept apart from totalUsed: setting one leaves the other unchanged, and
     * only setTotalUsedVolume writes this field.
     */
    public double getTotalUsedVolume() {
        return totalUsedVolume;
    }
    public String getTotalUsedVolumeString() {
        return DataFormatProcessor.doubleToString(totalUsedVolume,4);
    }

    public void setTotalUsedVolume(double totalUsedVolume) {
        this.totalUsedVolume = totalUsedVolume;
    }




}
