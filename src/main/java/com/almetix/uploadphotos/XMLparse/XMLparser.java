package com.almetix.uploadphotos.XMLparse;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Xml;

import com.almetix.uploadphotos.common.constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 处理xml文件的类
 */
@SuppressLint("DefaultLocale")
public class XMLparser implements constant, Serializable{

	//创建上传xml文件
	/*
	<?xml version="1.0" encoding="UTF-8"?> 
	<XMLData> 
    	<AuthCode>String</AuthCode> 
        <OptCode>String</OptCode>
        <Photos>String</Photos>  
        <DeviceCode>String</DeviceCode>  
        <Tel>String</Tel>  
        <Time>String</Time> 
        <IP>String</IP> 
        <Mac>String</Mac> 
        <Ext1>String</Ext1> 
        <Ext2>String</Ext2> 
        <Ext3>String</Ext3>   
        <Ext4>String</Ext4>   
        <Ext5>String</Ext5>   
	</XMLData>
 */


public void createUpXmlFile(UpParamsPost upParamsPost,String xmlpath) throws IOException{		

		// Any old file is deleted first so the new document replaces it instead of being appended
		// to.
		File xmlFile = new File(xmlpath);
		if (xmlFile.exists()) {
			xmlFile.delete();
		}
	try {
		xmlFile.createNewFile();
		} catch (IOException e) {
		// A failure here is only logged; the stream is still opened on the same path below.
		Log.e("IOException","exception in createNewFile() method");
		}
	//we have to bind the new file with a FileOutputStream
	FileOutputStream fileos = null;
	try {
	fileos = new FileOutputStream(xmlFile);
	}
	catch (FileNotFoundException e) {
	Log.e("FileNotFoundException","can't create FileOutputStream");
	}
	//we create a XmlSerializer in order to write xml data
	XmlSerializer serializer = Xml.newSerializer();   
	//we set the FileOutputStream as output for the serializer, using UTF-8 encoding
	try {
	// This encoding matches the one written in the XML declaration that follows.
	serializer.setOutput(fileos, "UTF-8");	
	//Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
	serializer.startDocument(null, true);
	//start a tag called "XMLData"
	serializer.startTag(null, "XMLData");
	
	// Elements are written in this fixed order, matching the template above, so the receiving side
	// sees the same layout every time.
	serializer.startTag(null, "AuthCode");
	serializer.text(upParamsPost.AuthCode);
	serializer.endTag(null, "AuthCode");
	
	serializer.startTag(null, "OptCode");
	serializer.text(upParamsPost.OptCode);
	serializer.endTag(null, "OptCode");
	
	serializer.startTag(null, "Photos");
	serializer.text(upParamsPost.Photos);
	serializer.endTag(null, "Photos");
	
	serializer.startTag(null, "DeviceCode");
	serializer.text(upParamsPost.DeviceCode);
	serializer.endTag(null, "DeviceCode");
	
	serializer.startTag(null, "Tel");
	serializer.text(upParamsPost.Tel);
	serializer.endTag(null, "Tel");
	
	serializer.startTag(null, "Time");
	serializer.text(upParamsPost.Time);
	serializer.endTag(null, "Time");
	
	serializer.startTag(null, "IP");
	serializer.text(upParamsPost.IP);
	serializer.endTag(null, "IP");
	
	serializer.startTag(null, "Mac");
	serializer.text(upParamsPost.Mac);
	serializer.endTag(null, "Mac");

	serializer.startTag(null, "Ext1");
	serializer.text(upParamsPost.Ext1);
	serializer.endTag(null, "Ext1");
	
	serializer.startTag(null, "Ext2");
	serializer.text(upParamsPost.Ext2);
	serializer.endTag(null, "Ext2");
	
	serializer.startTag(null, "Ext3");
	serializer.text(upParamsPost.Ext3);
	serializer.endTag(null, "Ext3");
	
	serializer.startTag(null, "Ext4");
	serializer.text(upParamsPost.Ext4);
	serializer.endTag(null, "Ext4");
	
	serializer.startTag(null, "Ext5");
	serializer.text(upParamsPost.Ext5);
	serializer.endTag(null, "Ext5");
	
	serializer.endTag(null, "XMLData");
	serializer.endDocument();
	//write xml data into the FileOutputStream
	serializer.flush();
	
		fileos.close();
	
	} catch (Exception e) {
	// Every write failure ends here: the stream is closed and the failure goes on to the caller,
	// which then uploads nothing.
	Log.e("Exception","error occurred while creating xml file");
	if (fileos != null) {
		fileos.close();
	}
	throw e;
	}
	}

//---------------------上传结果的解析xml----------------返回UpResultPost类
/*
	<?xml version="1.0" encoding="UTF-8"?> 
	<XMLData> 
	    <IsSuccess>String</IsSuccess>  
	    <ErrorMsg>String</ErrorMsg> 
	    <Ext1>String</Ext1> 
	    <Ext2>String</Ext2> 
	    <Ext3>String</Ext3> 
	    <Ext4>String</Ext4> 
	    <Ext5>String</Ext5> 
	</XMLData>
 */
public UpResultPost uploadXMLParserToStringPost(String xmlres) throws XmlPullParserException, IOException{
			
	
	UpResultPost mUpResultPost = new UpResultPost();
	XmlPullParser parser = Xml.newPullParser(); //XmlPullParser类,根据指定xml格式从空格,回车,标签，属性等去解析xml.  
	parser.setInput(new StringReader(xmlres));  //设置解析流为输入流
	int eventType = parser.getEventType();  
	while(eventType != XmlPullParser.END_DOCUMENT){  
	    switch(eventType){  
	    case XmlPullParser.START_DOCUMENT:  
	    	break;
	    case XmlPullParser.START_TAG: 
	    	
	    	// Tags are matched by name at any depth and unknown tags are skipped; if a tag
	    	// repeats, the last value wins. A tag that never appears leaves that field as
	    	// UpResultPost first set it.
	    	if("IsSuccess".equals(parser.getName())){  
	    		// The value is stored uppercased, so "true" becomes "TRUE"; this uses the default
	    		// locale, which is why the class suppresses the DefaultLocale lint warning.
	    		mUpResultPost.IsSuccess = parser.nextText().toUpperCase();  

	        }else if("ErrorMsg".equals(parser.getName())){  
	        	mUpResultPost.ErrorMsg = parser.nextText(); 

	        }else if("Ext1".equals(parser.getName())){  
	        	mUpResultPost.Ext1 = parser.nextText();  

	        }else if("Ext2".equals(parser.getName())){  
	        	mUpResultPost.Ext2 = parser.nextText();  

	        }else if("Ext3".equals(parser.getName())){  
	        	mUpResultPost.Ext3 = parser.nextText();  

	        }else if("Ext4".equals(parser.getName())){  
	        	mUpResultPost.Ext4 = parser.nextText();  
	        }else if("Ext5".equals(parser.getName())){  
	        	mUpResultPost.Ext5 = parser.nextText();  
	        }
	    	break;
	    case XmlPullParser.END_TAG:  
	    	break;
	    default:
	    	
	    	break;
	    }  
	    // nextText() leaves the parser on the element's END_TAG, so this next() moves past it
	    // rather than re-reading the text.
	    eventType = parser.next();  
	}  
	

	
	return mUpResultPost;
		
	}

}
