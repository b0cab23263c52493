package com.bravatix.sv.appbase.stringresource;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.bravatix.sv.appbase.view.AutoSetEdit;
import com.bravatix.sv.appbase.view.AutoSetText;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;

/**
 * Single enum constant, so every caller shares one lock and one static map. All public methods are
 * synchronized on it, which serializes lookups across threads.
 */
public enum SRMapper {
	instance;

	// constant

	public static final String NO_STRING_ID = "NO_STRING_ID";
	public static final String NO_VAL_IN_REALM = "NO_VAL_IN_REALM";

	// field

	/**
	 * <pre>
	 * stringResource_map
	 *   key - res/values/string.xml 의 key (android:name 의 값)
	 *   value - realm 에 저장된 해당 key 의 값
	 *
	 * 최초 호출 시 초기화.
	 */
	private static HashMap<String, String> stringResource_map;

	// set

	/**
	 * id 에 해당하는 view 에 String.xml 의 해당 값을 셋한다.
	 * 값은 Spannabler 로 view 의 글자 크기에 맞춰 설정된다.
	 */
	public synchronized void set(final Context context, final int textViewId, final int stringId) {
		// context 체크
		if (context == null) {
			LOG.e("Context", new NullPointerException());
			return;
		}

		// stringResource_map 초기화 확인
		initStringResourceMap();

		// textViewId 체크
		if (textViewId <= 0) {
			return;
		}

		// view 객체 가져오기
		final View view = ((Activity) context).findViewById(textViewId);

		if (view == null) {
			return;
		}

		// view 타입 별로 적절한 메서드 호출 (상속관계에서 하위클래스로 먼저 처리해야 한다.)
		if (view instanceof AutoSetText) {
			set((AutoSetText) view, stringId);
		} else if (view instanceof EditText) {
			set((EditText) view, stringId);
		} else if (view instanceof TextView) {
			set((TextView) view, stringId);
		}
	}

	/**
	 * 인자의 View 에 String.xml 의 해당 값을 셋한다.
	 * view 의 실제 타입에 맞는 메서드가 호출된다.
	 * 값은 Spannabler 로 view 의 글자 크기에 맞춰 설정된다.
	 */
	public synchronized void set(final View view, final int stringId) {

		// Order matters: subclasses are tested before their parents, so AutoSetEdit comes before
		// EditText and Button comes before TextView. A broader type placed first would take every
		// view.
		if (view instanceof AutoSetEdit) {
			set((AutoSetEdit) view, stringId);
		} else if (view instanceof AutoSetText) {
			set((AutoSetText) view, stringId);
		} else if (view instanceof Button) {
			set((Button) view, stringId);
		} else if (view instanceof EditText) {
			set((EditText) view, stringId);
		} else if (view instanceof TextView) {
			set((TextView) view, stringId);
		}
	}

	// 주의)Java 에서 상속관례에서 하위클래스로 먼저 등록해야 한다.

	private synchronized void set(final TextView textView, final int stringId) {
		// stringResource_map 초기화
		initStringResourceMap();

		// textView 초기화 - null 이면 set 중지
		if (textView == null || textView.getContext() == null) {
			return;
		}

		// A non-positive id clears the text instead of leaving the old value.
		if (stringId <= 0) {
			textView.setText("");
			return;
		}

		// string 값 가져오기
		String strId_name = "";
		try {
			strId_name = textView.getResources().getResourceName(stringId);
		} catch (Resources.NotFoundException e) {
			LOG.w(e);
			// Only in DEVELOPE mode is the marker shown. In other modes the view keeps its
			// previous text.
			if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
				textView.setText(NO_STRING_ID);
			}
			return;
		}

		// If getString fails, the view shows NO_STRING_ID unless realm or the map holds a value
		// for the key.
		String stringValue = NO_STRING_ID;
		try {
			stringValue = textView.getResources().getString(stringId);
		} catch (Exception e) {
			LOG.e("id : " + stringId + ", name : " + strId_name, e);
		}

		// getResourceName returns "package:type/entry", so index 1 is the entry name, e.g.
		// "com.app:string/title" gives "title". That entry name is the key looked up in the map
		// and in realm.
		String[] strArr = strId_name.split("/");
		String key = strArr[1];

		// value 세팅
		final String value = getStringValue(key, stringValue);
		final float size = textView.getTextSize();
		textView.setText(Spannabler.instance.getSpannable(value, size, textView));
	}

	private synchronized void set(final Button button, final int stringId) {
		// 초기화
		initStringResourceMap();

		// 초기화 - 종료
		if (button == null || button.getContext() == null) {
			return;
		}

		if (stringId <= 0) {
			button.setText("");
			return;
		}

		// string 값 가져오기
		String strId_name = "";
		try {
			strId_name = button.getResources().getResourceName(stringId);
		} catch (Resources.NotFoundException e) {
			LOG.w(e);
			if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
				button.setText(NO_STRING_ID);
			}
			return;
		}

		String stringValue = NO_STRING_ID;
		try {
			stringValue = button.getResources().getString(stringId);
		} catch (Exception e) {
			LOG.e("id : " + stringId + ", name : " + strId_name, e);
		}

		String[] strArr = strId_name.split("/");
		String key = strArr[1];

		final String value = getStringValue(key, stringValue);
		final float size = button.getTextSize();
		button.setText(Spannabler.instance.getSpannable(value, size, button));
	}

	private synchronized void set(final AutoSetText autoSetTextView, final int stringId) {
		// stringResource_map 초기화
		initStringResourceMap();

		// 초기화 - 종료
		if (autoSetTextView == null || autoSetTextView.getContext() == null) {
			return;
		}

		if (stringId <= 0) {
			autoSetTextView.setText("");
			return;
		}

		// string 값 가져오기
		String strId_name = "";
		try {
			strId_name = autoSetTextView.getResources().getResourceName(stringId);
		} catch (Resources.NotFoundException e) {
			LOG.w(e);
			if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
				autoSetTextView.setText(NO_STRING_ID);
			}
			return;
		}

		String stringValue = NO_STRING_ID;
		try {
			stringValue = autoSetTextView.getResources().getString(stringId);
		} catch (Exception e) {
			LOG.e("id : " + stringId + ", name : " + strId_name, e);
		}

		String[] strArr = strId_name.split("/");
		String key = strArr[1];

		// value 세팅
		final String value = getStringValue(key, stringValue);
		final float size = autoSetTextView.getTextSize();
		autoSetTextView.setText(Spannabler.instance.getSpannable(value, size, autoSetTextView));
	}

	private synchronized void set(final EditText text, final int stringId) {
		// stringResource_map 초기화
		initStringResourceMap();

		// 초기화 - 종료
		if (text == null || text.getContext() == null) {
			return;
		}

		if (stringId <= 0) {
			text.setText("");
			return;
		}

		// string 값 가져오기
		String strId_name = "";
		try {
			strId_name = text.getResources().getResourceName(stringId);
		} catch (Resources.NotFoundException e) {
			LOG.w(e);
			if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
				text.setText(NO_STRING_ID);
			}
			return;
		}

		String stringValue = NO_STRING_ID;
		try {
			stringValue = text.getResources().getString(stringId);
		} catch (Exception e) {
			LOG.e("id : " + stringId + ", name : " + strId_name, e);
		}

		String[] strArr = strId_name.split("/");
		String key = strArr[1];

		// value 세팅
		final String value = getStringValue(key, stringValue);
		final float size = text.getTextSize();
		text.setText(Spannabler.instance.getSpannable(value, size, text));
	}

	private synchronized void set(final AutoSetEdit autoSetEditView, final int stringId) {
		// stringResource_map 초기화
		initStringResourceMap();

		// 초기화 - 종료
		if (autoSetEditView == null || autoSetEditView.getContext() == null) {
			return;
		}

		if (stringId <= 0) {
			autoSetEditView.setText("");
			return;
		}

		// string 값 가져오기
		String strId_name = "";
		try {
			strId_name = autoSetEditView.getResources().getResourceName(stringId);
		} catch (Resources.NotFoundException e) {
			LOG.w(e);
			if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
				autoSetEditView.setText(NO_STRING_ID);
			}
			return;
		}

		String stringValue = NO_STRING_ID;
		try {
			stringValue = autoSetEditView.getResources().getString(stringId);
		} catch (Exception e) {
			LOG.e("id : " + stringId + ", name : " + strId_name, e);
		}

		String[] strArr = strId_name.split("/");
		String key = strArr[1];

		// value 세팅
		final String value = getStringValue(key, stringValue);
		final float size = autoSetEditView.getTextSize();
		autoSetEditView.setText(Spannabler.instance.getSpannable(value, size, autoSetEditView));
	}

	// hint

	/**
	 * id 에 해당하는 EditText 의 hint 에 String.xml 의 해당 값을 셋한다.
	 * stringResource_map 을 초기화한다.
	 */
	public synchronized void hint(final Context context, final int editTextId, final int stringId) {
		// context 체크
		if (context == null) {
			LOG.e("Context", new NullPointerException());
			return;
		}

		// stringResource_map 초기화 확인
		initStringResourceMap();

		// editTextId 체크
		if (editTextId <= 0) {
			return;
		}

		// view 객체 가져오기
		final View view = ((Activity) context).findViewById(editTextId);

		if (view == null) {
			return;
		}

		// EditText 인 경우에만 hint 설정
		if (view instanceof EditText) {
			hint((EditText) view, stringId);
		}
	}

	public synchronized void hint(final EditText editText, final int stringId) {
		// stringResource_map 초기화
		initStringResourceMap();

		// 초기화 - 종료
		if (editText == null || editText.getContext() == null) {
			return;
		}

		// This branch clears the text, not the hint, and leaves any existing hint in place.
		if (stringId <= 0) {
			editText.setText("");
			return;
		}

		// string 값 가져오기
		String strId_name = "";
		try {
			strId_name = editText.getResources().getResourceName(stringId);
		} catch (Resources.NotFoundException e) {
			LOG.w(e);
			if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
				editText.setHint(NO_STRING_ID);
			}
			return;
		}
		// Unlike set, this getString is not guarded, so a failure here propagates to the caller.
		String stringValue = editText.getResources().getString(stringId);

		String[] strArr = strId_name.split("/");
		String key = strArr[1];

		// hint 세팅
		final String value = getStringValue(key, stringValue);
		editText.setHint(value);
	}

	// stringResource_xml get

	/**
	 * 인자의 key 에 대응되는 String 을 리턴한다.
	 * realm 에 값이 없으면 인자의 value 를 리턴한다.
	 * stringResource_map 은 필요할 때만 초기화한다.
	 */
	public synchronized String getStringValue(final String key, final String value) {

		// key 체크
		if (key == null || "".equals(key)) {
			return "";
		}

		// stringResource_map 초기화
		if (stringResource_map == null) {
			stringResource_map = new HashMap<>();
		}

		// value 세팅
		String res = stringResource_map.get(key);

		// res 확인
		if (res == null) {
			// The record is copied out of realm before the try-with-resources closes the instance.
			// Reading a managed object after close would fail.
			try (Realm realm = getDefaultRealm()) {
				StringResourceRealm srData = realm.where(StringResourceRealm.class).equalTo("key", key).findFirst();
				if (srData != null) {
					srData = realm.copyFromRealm(srData);
				}

				if (srData == null) {
					res = value;
				} else {
					res = srData.getVal();

					// set stringResource_map
					stringResource_map.put(key, res);
				}
			}
		}

		return res;
	}

	/**
	 * 인자의 id 에 대응되는 String 을 리턴한다.
	 * stringResource_map 은 필요할 때만 초기화한다.
	 * 주의 - view 관련 기능이 없다.
	 */
	public synchronized String getStringValue(final Context context, final int id, final String value) {

		// context 체크
		if (context == null) {
			LOG.e("Context", new NullPointerException());
			return "";
		}

		// id 체크
		if (id <= 0) {
			return "";
		}

		// stringResource_map 초기화
		if (stringResource_map == null) {
			stringResource_map = new HashMap<>();
		}

		// key 값 가져오기
		String key;
		String strId_name;
		try {
			strId_name = context.getResources().getResourceName(id);
		} catch (Resources.NotFoundException e) {
			LOG.w(e);
			return value;
		}
		try {
			// Guards names without a '/', where index 1 does not exist. In that case the caller's
			// fallback is returned.
			key = strId_name.split("/")[1];
		} catch (IndexOutOfBoundsException e) {
			LOG.w(e);
			return value;
		}

		// value 세팅
		String res = stringResource_map.get(key);

		// res 확인
		if (res == null) {
			// The realm instance is closed once srData has been read.
			try (Realm realm = getDefaultRealm()) {
			StringResourceRealm srData = realm.where(StringResourceRealm.class).equalTo("key", key).findFirst();
			if (srData == null) {
				if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
					res = value;
				} else if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
					// In DEVELOPE mode, missing keys get a visible suffix so untranslated strings
					// stand out on screen. Any other mode returns value unchanged.
					res = value + "-REALM\uc5d0 " + key + " \uac12 \uc5c6\uc74c-";
				} else {
					res = value;
				}
			} else {
				res = srData.getVal();

				// set stringResource_map
				stringResource_map.put(key, res);
			}
			}
		}

		return res;
	}

	/**
	 * 인자의 id 에 대응되는 String 을 리턴한다.
	 * stringResource_map 이 null 인 경우에만 초기화한다.
	 * 주의 - view 관련 기능이 없다.
	 */
	public synchronized String getStringValue(final Context context, final int id) {

		// context 체크
		if (context == null) {
			LOG.e("Context", new NullPointerException());
			return "";
		}

		// id 체크
		if (id <= 0) {
			return "";
		}

		// stringResource_map 초기화
		if (stringResource_map == null) {
			stringResource_map = new HashMap<>();
		}

		// key 값 가져오기
		String key;
		String strId_name;
		try {
			strId_name = context.getResources().getResourceName(id);
		} catch (Resources.NotFoundException e) {
			LOG.w(e);
			// Without a resource name there is no key, so the plain resource string is returned
			// with no realm lookup.
			return context.getString(id);
		}
		try {
			key = strId_name.split("/")[1];
		} catch (IndexOutOfBoundsException e) {
			LOG.w(e);
			return context.getString(id);
		}

		// value 세팅
		String res = stringResource_map.get(key);

		// res 확인
		if (res == null) {
			try (Realm realm = getDefaultRealm()) {
			StringResourceRealm srData = realm.where(StringResourceRealm.class).equalTo("key", key).findFirst();
			if (srData == null) {
				if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
					res = context.getString(id);
				} else if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
					res = context.getString(id) + "-null value " + key + " in realm-";
				} else {
					res = context.getString(id);
				}
			} else {
				res = srData.getVal();

				// set stringResource_map
				stringResource_map.put(key, res);
			}
			}
		}

		return res;
	}

	// private

	/**
	 * realm 에 저장된 key, value 를 가져와서 map 에 저장한다.
	 * map 에 이미 값이 있으면 아무것도 하지 않는다.
	 */
	private synchronized void initStringResourceMap() {

		// stringResource_map 초기화 - 종료
		if (stringResource_map != null) {
			// Only a non-empty map counts as loaded. If realm has no rows, every call re-reads
			// realm.
			if (stringResource_map.keySet().size() > 0) {
				return;
			}
		}

		// stringResource_map 초기화
		if (stringResource_map == null) {
			stringResource_map = new HashMap<>();
		}

		// DB 에서 값을 읽어서 stringResource_map 에 set.
		try (Realm defaultRealm = getDefaultRealm()) {
			// A duplicate key keeps the last row read. Any exception is logged and leaves a
			// partially filled map in place.
			for (StringResourceRealm srData : defaultRealm.where(StringResourceRealm.class).findAll()) {
				stringResource_map.put(srData.getKey(), srData.getVal());
			}
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * stringResource_map 을 비우고 null 로 만든다.
	 */
	public synchronized void destroy() {
		if (stringResource_map != null) {
			stringResource_map.clear();
		}
		// After this, the next set or hint call reloads everything from realm.
		stringResource_map = null;
	}

	private synchronized Realm getDefaultRealm() {
		Realm defaultRealm;
		try {
			defaultRealm = Realm.getDefaultInstance();
		} catch (Exception e) {
			// Fallback when the default instance cannot open. deleteRealmIfMigrationNeeded wipes
			// stored data on a schema mismatch instead of throwing.
			defaultRealm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
		}

		return defaultRealm;
	}
}
