package it.taldatro.igyno;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the chat server's XML answers.
 */
public class XMLParser {

    /**
     * Parses the XML text. Text that does not parse (e.g. the "" of a failed request) gives an
     * empty document, so it holds no elements.
     */
    public Document getDomElement(String xml) {
        DocumentBuilder builder;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        try {
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (SAXException | IOException e) {
            Log.e("XMLParser", "Unreadable XML: " + e);
            return builder.newDocument();
        }
    }

    /**
     * Text of the first child element of item named tag, or "" when there is none.
     */
    public String getValue(Element item, String tag) {
        for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)) {
                return n.getTextContent();
            }
        }
        return "";
    }
}
