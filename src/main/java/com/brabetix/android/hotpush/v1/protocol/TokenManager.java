/*
 * Supplies a device token and caches it in the field once set. The first call on a fresh install
 * writes a new token to device_token in the app's private hotpush directory; later instances read
 * it back from there.
 */
package com.brabetix.android.hotpush.v1.protocol;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * generate the token for the unique uuid
 */
public final class TokenManager {

	private Context context;
	private byte[] deviceToken;
	
	public TokenManager(Context context) {
		super();
		this.context = context;
	}

	public byte[] getDeviceToken() {
		if(deviceToken==null){
			File fileDIr=context.getDir("hotpush", Context.MODE_PRIVATE);
			File tokenFile=new File(fileDIr.getAbsoluteFile()+File.separator+"device_token");
			if(!tokenFile.exists()){
				FileOutputStream fileOutputStream=null;
				try {
					tokenFile.createNewFile();
					fileOutputStream=new FileOutputStream(tokenFile);
					// A UUID string is 36 characters with 4 dashes, leaving 32 hex characters,
					// which UTF-8 encodes as 32 bytes.
					deviceToken=UUID.randomUUID().toString().trim().replaceAll("-", "").getBytes("utf-8");
					fileOutputStream.write(deviceToken);
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					tokenFile.delete();
				} finally {
					if(fileOutputStream!=null){
						try {
							fileOutputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				// Sized to the 32-byte token written above; if reading fails, deviceToken stays
				// null, so the next call tries again.
				byte[] tmp=new byte[32];
				FileInputStream fis=null;
				try {
					fis = new FileInputStream(tokenFile);
					fis.read(tmp);
					deviceToken=tmp;
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(fis!=null){
						try {
							fis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return deviceToken;
	}
}
