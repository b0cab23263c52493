/*
 * Persists a few values as plain text files, one file per key, in a bravatix directory on external
 * storage, and caches each value in a static field. The typed write overloads turn values into
 * strings and delegate to the String writer, which overwrites the file; the typed readers parse
 * the text from readAsString. Each getter returns the cache unless it holds its sentinel, null for
 * strings and Integer.MIN_VALUE for ints, and otherwise reads the file. Any failure resets the
 * cache to the sentinel, so a stored Integer.MIN_VALUE is reread on every call.
 */
package com.bravatix.sv.appbase.storage;

import android.os.Environment;

import androidbase.log.LOG;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public enum SF {

	instance;

	private static String   dftPath	= null;

	private static String   testString	= null;
	private static int      testInt		= Integer.MIN_VALUE;

	private static int		UserCashStepMine = Integer.MIN_VALUE;


	/** get default path */
	public String getDftPath() {
		// Built on first use and reused afterwards.
		if (null == dftPath) {
			dftPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bravatix";
		}

		return dftPath;
	}

	/** write int */
	private int write(String key, int value)throws Exception {
		// String concatenation gives the decimal text, e.g. -5 becomes "-5", which readAsInt
		// parses back.
		write(key, "" + value);
		return value;
	}

	/** write long */
	private long write(String key, long value)throws Exception {
		write(key, "" + value);
		return value;
	}

	/** write boolean */
	private boolean write(String key, boolean value)throws Exception {
		write(key, "" + value);
		return value;
	}

	/** write float */
	private float write(String key, float value)throws Exception {
		write(key, "" + value);
		return value;
	}

	/** write String */
	private String write(String key, String value)throws Exception {
		File file = new File(getDftPath());
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(getDftPath() + File.separator + key);
		if (file.isFile()) {
			file.createNewFile();
		}

		// Passing false truncates the file, so each write replaces the previous value entirely.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
		writer.write(value);
		writer.flush();
		writer.close();

		return value;
	}

	/** read as String */
	private String readAsString(String key) throws Exception {
		File file = new File(getDftPath() + File.separator + key);
		// A missing file yields null rather than an exception; the numeric readers then throw
		// while parsing it, and the getters catch that.
		if (!file.isFile()) return null;

		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		String line;
		while ((line = reader.readLine()) != null) {
			// Lines are joined without separators and the result is trimmed, so a multi-line value
			// loses its line breaks.
			builder.append(line);
		}
		reader.close();
		return builder.toString().trim();
	}

	/** read as int */
	private int readAsInt(String key) throws Exception {
		return Integer.parseInt(readAsString(key));
	}

	/** read as long */
	private long readAsLong(String key) throws Exception {
		return Long.parseLong(readAsString(key));
	}

	/** read as boolean */
	private boolean readAsBoolean(String key) throws Exception {
		// Boolean.parseBoolean never throws; anything other than "true" in any letter case,
		// including null, reads as false.
		return Boolean.parseBoolean(readAsString(key));
	}

	/** read as float */
	private float readAsFloat(String key) throws Exception {
		return Float.parseFloat(readAsString(key));
	}

	public String getTestString() {
		if(null != testString) {
			return testString;
		}

		try {
			testString = readAsString("testString");
		} catch (Exception e) {
			LOG.e(e);
			// Reset to the sentinel so the next call retries the file.
			testString = null;
		}

		return testString;
	}

	public void setTestString(String str) {
		try {
			// A null str makes the writer throw, which leaves the cache null.
			testString = write("testString", str);
		} catch (Exception e) {
			LOG.e(e);
			testString = null;
		}
	}

	public int getTestInt(){
		if(Integer.MIN_VALUE != testInt){
			return testInt;
		}

		try{
			testInt = readAsInt("testInt");
		} catch (Exception e){
			// Keeps the sentinel, so the next call reads the file again.
			testInt = Integer.MIN_VALUE;
		}

		return testInt;
	}

	public void setTestInt(int value){
		try {
			testInt = write("testInt", value);
		} catch (Exception e) {
			testInt = Integer.MIN_VALUE;
		}
	}

	//getUserCashStepMine
	public int getUserCashStepMine(){
		if(Integer.MIN_VALUE != UserCashStepMine){
			return UserCashStepMine;
		}

		try{
			UserCashStepMine = readAsInt("UserCashStepMine");
		} catch (Exception e){
			UserCashStepMine = Integer.MIN_VALUE;
		}

		return UserCashStepMine;
	}

	public void setUserCashStepMine(int value){
		try {
			// The write overload returns the value it stored, so the cache changes only after the
			// file write succeeded.
			UserCashStepMine = write("UserCashStepMine", value);
		} catch (Exception e) {
			UserCashStepMine = Integer.MIN_VALUE;
		}
	}
}
