package standin;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Stands in for the device's default SAX parser factory in tests. On a device the default parser
 * reports each element's name as its local name even when namespace processing is off, and the
 * app's handlers match on localName; the JDK parser leaves localName empty then. This factory
 * hands out the JDK parser with namespace processing on, which fills localName for the app's
 * unprefixed elements. Chosen through META-INF/services in the test resources.
 */
public class DeviceSaxParserFactory extends SAXParserFactory {

	/**
	 * newDefaultInstance skips the META-INF/services lookup. newInstance() would pick this class
	 * again and recurse.
	 */
	private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

	public DeviceSaxParserFactory() {
		jdk.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		// The validating flag is copied on every call, since setValidating on this factory sets
		// only its own flag. Namespace processing stays on whatever isNamespaceAware() says here.
		jdk.setValidating(isValidating());
		return jdk.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Features go straight to the inner factory, so they apply to the parsers it makes.
		jdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
