/*
 * Wraps the standard DOM parser and transformer: creates an empty Document, parses one from a
 * file, writes one to a file, and lists a parent's child elements by tag. Each call builds a new
 * factory with default settings.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {

	public static Document createDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	public static Document load(String fileName) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
	}

	public static void save(Document doc, String fileName) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The default transformer copies the tree unchanged and sets no indentation.
		transformer.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
	}

	// The direct child elements of the parent with that tag
	public static Element[] getChildElements(Element parent, String tag) {
		ArrayList<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		// Only direct children are checked, in document order; text and comment nodes are skipped,
		// and no match gives an empty array.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && ((Element) node).getTagName().equals(tag))
				result.add((Element) node);
		}
		return result.toArray(new Element[0]);
	}
}
