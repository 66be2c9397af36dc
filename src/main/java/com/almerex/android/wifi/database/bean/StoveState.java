/*
 * Holds one stove's last known status as an ORMLite row keyed by its normalized MAC address:
 * measured temperatures, targets, power, operating state, alarm memory code and capability flags.
 * The setters store values as given, except setMac, which normalizes the address first. A few
 * derived accessors turn the stored state into answers the UI needs. getMachineStateEnum maps the
 * stored int to StoveOpState and isStoveOn builds on it, while isIdro decides which temperature
 * range getMinTemp and getMaxTemp report.
 */
package com.almerex.android.wifi.database.bean;

import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.constant.StoveOpState;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class StoveState {
	
	/**
	 * Primary key of the table; it starts empty and setMac normalizes it, so rows saved through
	 * setMac share one MAC format and look up consistently.
	 */
	@DatabaseField(id = true)
	private String mac = "";
	
	/**
	 * Stored as the enum's int value rather than the enum itself, and stays at UNKNOWN's value
	 * until a reading sets it.
	 */
	@DatabaseField
	private int machineState = StoveOpState.UNKNOWN.getValue();
	
	@DatabaseField
	private double roomTemp;
	
	@DatabaseField
	private double smokeTemp;
	
	@DatabaseField
	private double waterTemp;
	
	@DatabaseField
	private double targetRoomTemp;
	
	@DatabaseField
	private boolean waterTempAlterable;	
	
	@DatabaseField
	private boolean weekChronoEnabled;	
	
	@DatabaseField
	private int envSensorType;
	
	@DatabaseField
	private boolean waterTempVisible;
	
	@DatabaseField
	private double targetWaterTemp;
	
	@DatabaseField
	private int targetPower;

	@DatabaseField
	private int power;
	
	@DatabaseField
	private int alarmMemoryCode;
	
	/**
	 * Not filled in by this class; callers set it through setCreationDate.
	 */
	@DatabaseField
	private Date creationDate;
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = Stove.formatMacAddress(mac);
	}
	public int getMachineState() {
		return machineState;
	}
	public StoveOpState getMachineStateEnum() {
		return StoveOpState.valueOf(this.machineState);
	}
	/**
	 * True for every state except OFF, so a fresh object still at UNKNOWN counts as on.
	 */
	public boolean isStoveOn() {
		return this.getMachineStateEnum() != StoveOpState.OFF;
	}

	public void setMachineState(int machineState) {
		this.machineState = machineState;
	}
	public double getRoomTemp() {
		return roomTemp;
	}
	public void setRoomTemp(double roomTemp) {
		this.roomTemp = roomTemp;
	}
	public double getSmokeTemp() {
		return smokeTemp;
	}
	public void setSmokeTemp(double smokeTemp) {
		this.smokeTemp = smokeTemp;
	}
	public double getWaterTemp() {
		return waterTemp;
	}
	public void setWaterTemp(double waterTemp) {
		this.waterTemp = waterTemp;
	}
	public double getTargetRoomTemp() {
		return targetRoomTemp;
	}
	public void setTargetRoomTemp(double targetRoomTemp) {
		this.targetRoomTemp = targetRoomTemp;
	}	
	public int getTargetPower() {
		return targetPower;
	}
	public void setTargetPower(int targetPower) {
		this.targetPower = targetPower;
	}
	public double getTargetWaterTemp() {
		return targetWaterTemp;
	}
	public void setTargetWaterTemp(double targetWaterTemp) {
		this.targetWaterTemp = targetWaterTemp;
	}
	public boolean isWeekChronoEnabled() {
		return weekChronoEnabled;
	}
	public void setWeekChronoEnabled(boolean weekChronoEnabled) {
		this.weekChronoEnabled = weekChronoEnabled;
	}
	public int getEnvSensorType() {
		return envSensorType;
	}
	public void setEnvSensorType(int envSensorType) {
		this.envSensorType = envSensorType;
	}
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public boolean isWaterTempVisible() {
		return waterTempVisible;
	}
	public void setWaterTempVisible(boolean waterTempVisible) {
		this.waterTempVisible = waterTempVisible;
	}
	public boolean isWaterTempAlterable() {
		return waterTempAlterable;
	}
	public void setWaterTempAlterable(boolean waterTempAlterable) {
		this.waterTempAlterable = waterTempAlterable;
	}
	public Date getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	/**
	 * A stove counts as water-heating exactly when its water temperature is alterable;
	 * waterTempVisible plays no part in this.
	 */
	public boolean isIdro() {
		return this.isWaterTempAlterable();
	}
	
	/**
	 * Example: with waterTempAlterable true this returns MIN_IDRO_TEMP, otherwise MIN_AIR_TEMP;
	 * getMaxTemp picks its bound the same way.
	 */
	public int getMinTemp() {
		if (isIdro()) return Constants.MIN_IDRO_TEMP;
		return Constants.MIN_AIR_TEMP;
	}
	public int getMaxTemp() {
		if (isIdro()) return Constants.MAX_IDRO_TEMP;
		return Constants.MAX_AIR_TEMP;
	}
	public int getAlarmMemoryCode() {
		return alarmMemoryCode;
	}
	public void setAlarmMemoryCode(int alarmMemoryCode) {
		this.alarmMemoryCode = alarmMemoryCode;
	}
}
