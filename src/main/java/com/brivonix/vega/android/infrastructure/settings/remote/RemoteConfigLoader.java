/*
 * Fetches configuration XML from url with RemoteResourceLoader, buffers the whole response and
 * parses it with SAX into a RemoteConfig that starts as a copy of base when base is set.
 * Subclasses can override createResultInstance and createXmlHandler to change the starting object
 * or the parsing. load reads url, so url is set before calling it.
 */
package com.brivonix.vega.android.infrastructure.settings.remote;

import com.brivonix.vega.android.util.RemoteResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RemoteConfigLoader {

    protected String url;
    protected RemoteConfig base;

    public RemoteConfig load() throws Exception {
        RemoteConfig result = createResultInstance();
        RemoteResourceLoader loader = new RemoteResourceLoader();
        InputStream stream = loader.requestByGet(url);

        // 0x10000 = 65536 bytes is only the initial capacity, since the buffer grows as bytes are
        // appended one at a time.
        ByteArrayBuffer buffer = new ByteArrayBuffer(0x10000);
        while (true) {
            int nextByte = stream.read();
            if (nextByte == -1) {
                break;
            }
            buffer.append(nextByte);
        }

        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        SAXParser parser = saxParserFactory.newSAXParser();
        XMLReader reader = parser.getXMLReader();

        RemoteConfigXmlHandler xmlHandler = createXmlHandler(result);
        reader.setContentHandler(xmlHandler);
        reader.setErrorHandler(xmlHandler);
        // External entities are resolved to empty content
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });

        // Handing SAX a byte stream rather than a reader lets the parser choose the text encoding
        // itself.
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer.toByteArray());
        InputSource is = new InputSource(bais);
        reader.parse(is);

        return result;
    }

    protected RemoteConfig createResultInstance() {
        RemoteConfig result = new RemoteConfig();
        // With no base, the result keeps RemoteConfig defaults. Otherwise it starts from base's
        // references, so any value the XML does not set keeps the value from base.
        if (base != null) {
            base.copyTo(result);
        }

        return result;
    }

    protected RemoteConfigXmlHandler createXmlHandler(RemoteConfig result) {
        return new RemoteConfigXmlHandler(result);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RemoteConfig getBase() {
        return base;
    }

    public void setBase(RemoteConfig base) {
        this.base = base;
    }
}
