/*
 * Reads a key/string XML resource chosen by the device language and returns one map per dict
 * element, each mapping key texts to the string texts that follow them. The Context from the
 * constructor supplies the resources, and the parser field holds the parser for a single call.
 */
package it.taldatro.igyno;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class PListParser {
	Context context;
	/**
	 * Reassigned at the start of each call and closed before the call returns.
	 */
	XmlResourceParser parser;
	public PListParser(Context ctx)
	{
		context = ctx;
	}
	public List<HashMap<String, String>> getConsigliPlistValues()
	{
		// getLanguage returns a lowercase code; any language other than the five listed falls back
		// to the English resource.
		String linguaggio = Locale.getDefault().getLanguage();
		Log.i("LOCALE:", Locale.getDefault().getLanguage());
	
		if (linguaggio.equals("it")) parser = context.getResources().getXml(R.xml.consigli);
		else if (linguaggio.equals("de")) parser = context.getResources().getXml(R.xml.consigli_de);
		else if (linguaggio.equals("es")) parser = context.getResources().getXml(R.xml.consigli_es);
		else if (linguaggio.equals("fr")) parser = context.getResources().getXml(R.xml.consigli_fr);
		else if (linguaggio.equals("ru")) parser = context.getResources().getXml(R.xml.consigli_ru);
		else parser = context.getResources().getXml(R.xml.consigli_en);
			
		// keytag is set on a key start tag and valuetag on a string start tag. Key text is kept
		// while no value is pending, and the next string text stores the pair, after which both
		// flags reset.
		boolean  keytag = false;
		boolean  valuetag = false;
		String keyString = null;
		
		HashMap<String, String> hashmap = new HashMap<String, String>();
		List<HashMap<String, String>> listResult = new ArrayList<HashMap<String, String>>();
		
		try {
			int event = parser.getEventType();
			while(event != XmlResourceParser.END_DOCUMENT){
				switch(event)
				{
				case XmlResourceParser.START_TAG:
					if(parser.getName().equals("key"))
					{ keytag = true; valuetag = false;}
					if(parser.getName().equals("string")) valuetag = true;
					break;
				case XmlResourceParser.END_TAG:
					// Each closing dict tag adds the current map and starts a new one, so pairs
					// after the last closing dict are never added to the result.
					if(parser.getName().equals("dict")) {listResult.add(hashmap); hashmap = new HashMap<String, String>();}
					break;
				case XmlResourceParser.TEXT:{
					if(keytag)  {  if(!valuetag){keyString = parser.getText(); } }
					if(valuetag) { if(keytag) {
						String stringvalue = parser.getText();
						// A repeated key in one dict replaces the earlier value.
						hashmap.put(keyString,stringvalue);
						valuetag = false; keytag = false;
						}
					}
					break;
				}
				
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			// On a parse error, the maps collected so far are still returned.
			e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}
			
	parser.close();
	return listResult;
	}
}
