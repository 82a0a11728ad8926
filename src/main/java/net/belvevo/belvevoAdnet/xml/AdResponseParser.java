/*
 * Fetches ad settings as XML over HTTP GET, parses them into a DOM with external entities
 * disabled, and copies known child elements of the root into an AdSettings. fetchAdSettings
 * returns null when fetching or parsing fails. Otherwise it returns an AdSettings, even if no
 * known tag appears.
 */
package net.belvevo.belvevoAdnet.xml;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import net.belvevo.belvevoAdnet.config.AdnetComponent;
import net.belvevo.belvevoAdnet.sdk.settings.AdSettings;

/**
 * サーバーレスポンスのXMLを読み取り、広告情報を取り出すためのclass。
 * @hide
 */
public final class AdResponseParser extends Object implements AdnetComponent {
	private static final String TAG = "AdNetDocumentAccess";
	
	/**
	 * base url で指定されたURLにアクセスして、広告データの xml を取得する。
	 * 取得に失敗した場合は、nullを返す。
	 * @param baseUrl 広告データの xml の url
	 * @return 広告データ
	 */
	public static AdSettings fetchAdSettings(String baseUrl) {
		new StringBuilder("getAdSdk : url is ").append(baseUrl);
		// loadXmlDocument turns every network, HTTP or parse exception into null, which makes this
		// method return null.
		Document doc = loadXmlDocument(baseUrl);
		AdSettings adinfo = new AdSettings();
		if (null != doc) {
			Element root = doc.getDocumentElement();
			NodeList nodelist = root.getChildNodes();
			// Only the root's direct children are examined, with names matched case-insensitively.
			// Unknown tags and empty elements (no first child) are skipped. A repeated tag calls
			// its setter again.
			for (int i = 0; i < nodelist.getLength(); i++) {	
				Node node =  nodelist.item(i);
				final String tag = node.getNodeName();
	            if (null != node && null != node.getFirstChild()) {
	            	if (tag.equalsIgnoreCase("mode")) {
						new StringBuilder("getAdSdk : browser is ").append(node.getFirstChild().getNodeValue());
						// The mode is the raw text of the first child, with no trimming or
						// validation.
						adinfo.setMode(node.getFirstChild().getNodeValue());
	            	} else if (tag.equalsIgnoreCase("browser")) {
						new StringBuilder("getAdSdk : browser is ").
								append(node.getFirstChild().getNodeValue());
						try {
							// browser, refreshTime and loadTime use Integer.parseInt on the text.
							// A value such as "abc" or " 30" throws NumberFormatException, which
							// is caught, so the setter is skipped and AdSettings keeps its prior
							// value.
							adinfo.setBrowser(Integer.parseInt(node.getFirstChild().getNodeValue()));
						} catch (NumberFormatException e) {
							new StringBuilder("getAdSdk : browser Exception ").
									append(e.getMessage());
						}
					} else if (tag.equalsIgnoreCase("refreshTime")) {
						new StringBuilder("getAdSdk : refreshTime is ").
								append(node.getFirstChild().getNodeValue());
						try {
							adinfo.setRefreshTime(Integer.parseInt(node.getFirstChild().getNodeValue()));
						} catch (NumberFormatException e) {
							new StringBuilder("getAdSdk : refreshTime Exception").
									append(e.getMessage());
						}
					} else if (tag.equalsIgnoreCase("loadTime")) {
						new StringBuilder("getAdSdk : loadTime is ").
								append(node.getFirstChild().getNodeValue());
						try {
							adinfo.setLoadTime(Integer.parseInt(node.getFirstChild().getNodeValue()));
						} catch (NumberFormatException e) {
							new StringBuilder("getAdSdk : loadTime Exception").
									append(e.getMessage());
						}
	        	    } else if (tag.equalsIgnoreCase("adHtml")) {
						new StringBuilder("getAdSdk : adHtml is ").
								append(node.getFirstChild().getNodeValue());
						// Only the first child's value is stored, so the HTML must arrive as a
						// single text or CDATA node.
						adinfo.setAdHtml(node.getFirstChild().getNodeValue());
					} else if (tag.equalsIgnoreCase("convUrls")) {
						// convUrlsを集計して、リスト生成
				        final ArrayList<String> list = new ArrayList<String>();
				        // Child names here are matched case-sensitively. Whitespace text nodes are
				        // named #text and fall through. Each url element with text is appended in
				        // document order, and each browserOpenUrl element calls setBrowserOpenUrl.
				        NodeList convUrlsNodeList = node.getChildNodes();
				        for (int j = 0; j < convUrlsNodeList.getLength(); j++) {
				        		if (convUrlsNodeList.item(j).getNodeName().equals("url")) {
				        			if (null != convUrlsNodeList.item(j).getFirstChild()
									      && null != convUrlsNodeList.item(j).getFirstChild().getNodeValue()) {
						        		new StringBuilder("getAdSdk :convUrls is").
									        append(convUrlsNodeList.item(j).getFirstChild().getNodeValue());
						        		list.add(convUrlsNodeList.item(j).getFirstChild().getNodeValue());
				    			}
				        		} else if (convUrlsNodeList.item(j).getNodeName().equals("browserOpenUrl")) {
				        			Node browserOpenUrlNode = convUrlsNodeList.item(j).getFirstChild();
				        			if (null != browserOpenUrlNode
										      && null != browserOpenUrlNode.getNodeValue()) {
										new StringBuilder("getAdSdk : browserOpenUrl is ").
												append(browserOpenUrlNode.getNodeValue());
										adinfo.setBrowserOpenUrl(browserOpenUrlNode.getNodeValue());
				        			}
				        		}
				        }
				        // Called with the list even when no url element was found, giving an empty
				        // list.
				        adinfo.setConvUrls(list);
	        	    } else if (tag.equalsIgnoreCase("error")) {
	        	    	// Each message child with text is passed to addErrorMessage in document
	        	    	// order; other children are ignored.
	        	    	NodeList errorNodeList = node.getChildNodes();
	        	    	for (int j = 0; j < errorNodeList.getLength(); j++) {
	        	    		if (errorNodeList.item(j).getNodeName().equals("message") 
	        	    				&& null != errorNodeList.item(j).getFirstChild()
		        				    	&& null != errorNodeList.item(j).getFirstChild().getNodeValue()) {
	        	    			new StringBuilder("getAdSdk : message is ").
	        	    				append(errorNodeList.item(j).getFirstChild().getNodeValue());
	        	    			adinfo.addErrorMessage(errorNodeList.item(j).getFirstChild().getNodeValue());
	        	    		}
	        	    	}
	        	    }
				}
			}
			return adinfo;
		}
		return null;
	}

	/**
	 * Returns the parsed response body, or null if anything in building the parser, connecting or
	 * parsing throws.
	 */
	private static Document loadXmlDocument(String baseUrl) {
		new StringBuilder("Connect : accessUrl is ").append(baseUrl);
		try {
            //XMLドキュメント構築のためのファクトリを活性化
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            //外部エンティティを読み込まない
            try {
                // A parser that rejects these features throws ParserConfigurationException, which
                // is ignored so parsing still goes ahead.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                //対応していないパーサーではそのまま続ける
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();

            //fetch ad data xml
            HttpGet httpget = new HttpGet(baseUrl);
            HttpClient httpclient = new DefaultHttpClient();
            HttpParams params = httpclient.getParams();
            // Both the connect timeout and the socket read timeout are 30000 ms, which is 30
            // seconds.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpResponse response = httpclient.execute(httpget);
            // The response body stream is parsed directly. A null entity, an I/O error or
            // malformed XML throws and ends in the catch.
            return builder.parse(response.getEntity().getContent());
        } catch (Exception e) {
        	return null;
        }
	}
}
