/*
 * Looks up phone contacts through the contacts provider in three ways: it lists contacts that have
 * a name and a number, resolves a number to a display name with optional labels for special
 * numbers, and loads a contact's photo. One lazily created instance keeps the application context
 * for the instance methods. getContactPhoto is static and uses the context passed in. Numbers are
 * normalized with PhoneNumberHelper before they are compared.
 */
package com.soldabex.safe.sdk.internal;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人读取器。
 */
public final class ContactsReader {

	/**
	 * 联系人读取器实例。
	 */
	private static ContactsReader instance = null;

	/**
	 * 组件上下文。
	 */
	private Context context;
	
	private ContactsReader(Context appContext){
		// Keeping the application context lets the singleton outlive the component that created it
		// without holding a reference to that component.
		context = appContext.getApplicationContext();
	}
	
	/**
	 * Not synchronized. A null context is rejected only while no instance exists, and the argument
	 * is ignored on every later call.
	 */
	public static ContactsReader getInstance(Context appContext) {
		if(instance == null && appContext == null){
			throw new IllegalArgumentException("Argument context can't be null");
		}
		if(instance == null){
			instance = new ContactsReader(appContext);
		}
		return instance;
	}
	
	/**
	 * 读取联系人。
	 * @param numberList 需排除的号码列表。
	 * @return 联系人列表。
	 */
	public synchronized List<ContactInfo> readContacts(List<String> numberList) {
		String[] cols = { ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.Contacts.DISPLAY_NAME };

		List<ContactInfo> contactsList = new ArrayList<ContactInfo>();
		try {
			// Only rows with a non-empty display name and a non-empty number come back, ordered by
			// sort_key_alt.
			Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					cols, "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOT NULL) AND (" + ContactsContract.Contacts.DISPLAY_NAME + " != '' ) AND ("
					+ ContactsContract.CommonDataKinds.Phone.NUMBER + " NOT NULL) AND (" + ContactsContract.CommonDataKinds.Phone.NUMBER + " != ''))",
					null, "sort_key_alt");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {

						int phoneIndex = cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						String pnum = cursor.getString(phoneIndex);
						pnum = PhoneNumberHelper.normalizePhoneNumber(pnum);
						
						
						// Numbers in numberList are compared after normalization; a match is only
						// logged and left out of the result.
						if(numberList != null && numberList.size() >0 && numberList.contains(pnum)){
							Logger.logError("tester", pnum);
						}
						else{

							int contactIndex = cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
							ContactInfo contact = new ContactInfo();

							contact.name = cursor.getString(contactIndex);
							// Strips "+86", spaces and hyphens from the normalized number, so a
							// value of "+86 138-1234-5678" is stored as "13812345678".
							contact.number = pnum.trim()
									.replace("+86", "")
									.replaceAll(" ", "").replaceAll("-",
											"");
							contact.sortKey = PinyinUtils
									.getFirstLetter(contact.name);
							contactsList.add(contact);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactsList;
	}
	
	
	/**
	 * 根据号码取得联系人姓名。
	 * @param number
	 * @return 如果是未知号码，则会显示为"未知号码"；如果未找到联系人，则显示为"陌生号码"。
	 */
	public String getContactName(String number){
		return resolveContactName(number, true);
	}
	
	
	/**
	 * 根据号码取得联系人姓名。
	 * @param number 电话号码。
	 * @param allowLabel 是否开启标记模式，对于 未知号码、陌生号码、服务号码、私人号码进行标记。
	 * @return 联系人姓名。如果是未知号码，则会显示为"未知号码"；如果未找到联系人，则显示为"陌生号码"。
	 */
	public String resolveContactName(String number,boolean allowLabel){
		// With allowLabel set, the label checks run before any query and return at once. Numbers
		// that PhoneNumberHelper rejects as phone numbers come first, then the fixed carrier
		// service numbers.
		String name = null;
		if(number != null && number.length() != 0){
			// 标记特殊号码。
			if(allowLabel){
				if(PhoneNumberHelper.isNotPhoneNumber(number)){
					name = "私人号码";
					return name;
				}
				if(number.equals("10086") || number.equals("1008611")){
					name = "移动服务号码";
					return name;
				}
				if(number.equals("10010") || number.equals("1001011")){
					name = "联通服务号码";
					return name;
				}
				if(number.equals("10000") || number.equals("10001")){
					name = "电信服务号码";
					return name;
				}
			}
			
			number = PhoneNumberHelper.normalizePhoneNumber(number);
			String[] cols = { 
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER};
			
			// A number that starts with 0 and is 11 or 12 characters long is treated as having an
			// area code. The first four characters are dropped, and the provider is searched for
			// stored numbers, with parentheses, spaces and hyphens removed, that end in the rest.
			// For "075512345678" the pattern is "%12345678".
			if(number.startsWith("0") && (number.length() == 11 || number.length() == 12)){		
				CharSequence tail = number.subSequence(4,number.length());// 跳过前4位
				Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								cols,
								"LTRIM(RTRIM(REPLACE(REPLACE(REPLACE(REPLACE(data1, ')', ''), '(', ''), ' ', ''), '-', ''))) LIKE ?",
								new String[]{"%"+ tail.toString()}, null);
				if(cursor != null){
					while (cursor.moveToNext()) {
						// The normalized column is preferred; NUMBER is the fallback when the
						// provider left it null.
						String rowNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
						if(rowNumber == null)
							rowNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						rowNumber = PhoneNumberHelper.normalizePhoneNumber(rowNumber);
						
						if(EmptyUtils.isEmpty(rowNumber))
							continue;
						
						// A row matches when its number is contained in the input, so a stored
						// "12345678" matches "075512345678". The first matching row wins.
						if(number.contains(rowNumber)){
							name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							break;
						}
					}
					cursor.close();
				}
			}
			else {
				// Any other number must equal the stored number with spaces and hyphens removed,
				// either as is or prefixed with +86, 086 or 0086. The normalized row number must
				// then equal the normalized input exactly.
				Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						cols,
						"LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ? or " +
						"LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ? or " +
						"LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ? or " +
						"LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ?",
						new String[]{number, "+86"+number, "086"+number, "0086"+number}, null);
				
				if(cursor != null){
					while (cursor.moveToNext()) {
						String rowNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
						
						if(rowNumber == null)
							rowNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						rowNumber = PhoneNumberHelper.normalizePhoneNumber(rowNumber);
						
						if(EmptyUtils.isEmpty(rowNumber))
							continue;
						
						if(number.equals(rowNumber)){
							name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							break;
						}
					}
					cursor.close();
				}
			}
			
			// When no name is found, label mode returns the stranger label; otherwise the
			// normalized number itself is returned.
			if(name == null ||name.length() == 0) {
				if(allowLabel){
					name = "陌生号码";
				}
				else{
					name = number;
				}
			}
		}
		else{
			// A null or empty number gives the unknown-number label, whatever allowLabel is.
			name = "未知号码";
		}
		return name;
	}
	
	
	/**
	 * Takes the first provider row from the phone filter URI for the normalized number and decodes
	 * that contact's photo stream. Returns null when there is no row, and, because decodeStream
	 * returns null for a null stream, also when the contact has no photo.
	 */
	public static Bitmap getContactPhoto(Context context,String number){
		Bitmap icon = null;
		number = PhoneNumberHelper.normalizePhoneNumber(number);
		Uri uri = Uri.parse(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
				+ "/filter/" + number);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if(cursor != null)
        {
	        	if(cursor.getCount() > 0)
	        	{
	        		 cursor.moveToFirst();
	        		 Long contactid = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
	        		 
	
	        		 Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
	        		 InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), personUri);
	        		 
	        		 icon = BitmapFactory.decodeStream(input);
	        		 if(input != null){
	        			 try { input.close(); } catch (IOException e) { e.printStackTrace(); }
	        		 }
	        	}
        		cursor.close();
        }
        
        return icon;
	}
}
