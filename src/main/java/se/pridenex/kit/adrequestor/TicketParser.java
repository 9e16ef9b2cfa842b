/*
 * Turns a VAST 2.x XML string into model objects. parse checks the root element and its version,
 * then parseAd builds each ad from its InLine or Wrapper body, filling impressions, extension
 * values and creatives; parseLinear, addCreative and addTracking fill each creative and its
 * tracking maps. Private model fields are written through ReflectHelper.setPrivateField by name,
 * so the strings here must match the field names in the model classes. Lookups through children
 * and child see only direct children, while addTracking searches all descendants. One
 * DocumentBuilder is built per parser and reused by each parse call, and a DocumentBuilder is not
 * thread-safe.
 */
package se.pridenex.kit.adrequestor;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import se.pridenex.kit.model.Ad;
import se.pridenex.kit.model.Companion;
import se.pridenex.kit.model.Creative;
import se.pridenex.kit.model.LinearCreative;
import se.pridenex.kit.model.MediaFile;
import se.pridenex.kit.model.NonLinearCreative;
import se.pridenex.kit.reflect.ReflectHelper;

/**
 * Reads a VAST 2.x ticket into its ads, in document order. An InLine gives an {@link Ad}, a
 * Wrapper a {@link Wrapper}. Model fields are filled by reflection.
 */
class TicketParser {

    private final DocumentBuilder documentBuilder;

    TicketParser() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        documentBuilder = factory.newDocumentBuilder();
        // Errors are only thrown, not also printed by the default handler.
        documentBuilder.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException exception) {
            }

            // Rethrowing makes parse end with this SAXParseException, which reaches the caller as
            // the SAXException that parse declares.
            @Override
            public void error(SAXParseException exception) throws SAXException {
                throw exception;
            }

            @Override
            public void fatalError(SAXParseException exception) throws SAXException {
                throw exception;
            }
        });
    }

    /**
     * @throws SAXException  if the xml does not parse.
     * @throws VastException if the document is not VAST 2.x, or an ad lacks InLine/Wrapper, a
     *                       wrapper lacks its VASTAdTagURI or an ad lacks its adType extension.
     */
    List<Ad> parse(String xml) throws IOException, VastException, SAXException {
        // The input is already decoded text read through a StringReader, so an encoding named in
        // the XML declaration does not change how it is read.
        Element vast = documentBuilder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        // getAttribute gives an empty string when the attribute is absent, so a missing version
        // fails the check below and is reported as ''.
        String version = vast.getAttribute("version");
        // "2" and "2.0" pass, while "3.0" and "20" fail.
        if (!vast.getTagName().equals("VAST") || !(version.equals("2") || version.startsWith("2."))) {
            throw new VastException("Not a VAST 2.x document (" + vast.getTagName() + " version '" + version + "').");
        }
        List<Ad> ads = new ArrayList<Ad>();
        // Only Ad elements directly under VAST are read, and a VAST element with none gives an
        // empty list.
        for (Element adElement : children(vast, "Ad")) {
            ads.add(parseAd(adElement));
        }
        return ads;
    }

    private Ad parseAd(Element adElement) throws VastException {
        // The hasAttribute check keeps a missing id as null instead of an empty string.
        String id = adElement.hasAttribute("id") ? adElement.getAttribute("id") : null;
        Ad ad;
        // InLine is checked first, so an Ad holding both InLine and Wrapper becomes a plain Ad.
        Element body = child(adElement, "InLine");
        if (body != null) {
            ad = new Ad();
        } else {
            body = child(adElement, "Wrapper");
            if (body == null) {
                throw new VastException("Ad " + id + " has neither InLine nor Wrapper.");
            }
            Element tagUri = child(body, "VASTAdTagURI");
            // text trims, so a URI made only of whitespace counts as missing.
            if (tagUri == null || text(tagUri).length() == 0) {
                throw new VastException("Wrapper ad " + id + " has no VASTAdTagURI.");
            }
            Wrapper wrapper = new Wrapper();
            wrapper.setVastAdTagUri(text(tagUri));
            ad = wrapper;
        }
        // Set after both branches, so wrappers get their id too.
        ReflectHelper.setPrivateField(ad, "id", id);

        // The impression list always exists, since merging and tracking expect it.
        List<String> impressions = new ArrayList<String>();
        for (Element impression : children(body, "Impression")) {
            impressions.add(text(impression));
        }
        // The list is stored even when it is empty, replacing any existing entry for "impression".
        ad.getTrackingEvents().put("impression", impressions);

        Element extensions = child(body, "Extensions");
        if (extensions != null) {
            // Coded events such as "3" (repeated impression) may sit anywhere in the extensions.
            addTracking(ad.getTrackingEvents(), extensions);
            for (Element extension : children(extensions, "Extension")) {
                // An Extension without a type attribute gives an empty string and matches none of
                // the cases.
                String type = extension.getAttribute("type");
                if (type.equals("adType")) {
                    // When several adType extensions appear, the last one wins.
                    ReflectHelper.setPrivateField(ad, "type", text(extension));
                } else if (type.equals("campaignId")) {
                    ReflectHelper.setPrivateField(ad, "campaignId", text(extension));
                } else if (type.equals("timeout") && ad instanceof Wrapper) {
                    setTimeout((Wrapper) ad, text(extension));
                }
            }
        }
        // The type can only come from the extensions, so the check must follow the loop above.
        if (ad.getType() == null || ad.getType().length() == 0) {
            throw new VastException("Ad " + id + " has no adType.");
        }

        Element creatives = child(body, "Creatives");
        if (creatives != null) {
            // One Creative element may hold Linear, NonLinearAds and CompanionAds at once; each
            // part found is added in that order, then one entry per Companion.
            for (Element creative : children(creatives, "Creative")) {
                Element linear = child(creative, "Linear");
                if (linear != null) {
                    parseLinear(ad, creative, linear);
                }
                Element nonLinearAds = child(creative, "NonLinearAds");
                if (nonLinearAds != null) {
                    // One NonLinearCreative stands for the whole NonLinearAds element, with only
                    // its direct TrackingEvents child read.
                    addCreative(ad, new NonLinearCreative(), nonLinearAds);
                }
                Element companionAds = child(creative, "CompanionAds");
                if (companionAds != null) {
                    for (Element companion : children(companionAds, "Companion")) {
                        addCreative(ad, new Companion(), companion);
                    }
                }
            }
        }
        return ad;
    }

    private void parseLinear(Ad ad, Element creativeElement, Element linear) {
        LinearCreative creative = new LinearCreative();
        // Done first, so the creative already has its parent and tracking map and sits in the ad's
        // list before its own fields are filled.
        addCreative(ad, creative, linear);
        // A missing sequence attribute reads as an empty string, which parseSequence turns into 0.
        ReflectHelper.setPrivateField(creative, "sequence", parseSequence(creativeElement.getAttribute("sequence")));
        Element duration = child(linear, "Duration");
        if (duration != null) {
            ReflectHelper.setPrivateField(creative, "duration", parseDuration(text(duration)));
        }
        Element videoClicks = child(linear, "VideoClicks");
        if (videoClicks != null) {
            Element clickThrough = child(videoClicks, "ClickThrough");
            if (clickThrough != null) {
                ReflectHelper.setPrivateField(creative, "clickThroughUri", text(clickThrough));
            }
            for (Element clickTracking : children(videoClicks, "ClickTracking")) {
                // Each ClickTracking URI is appended under the event key "clickThrough" in the
                // creative's tracking map.
                put(creative.getTrackingEvents(), "clickThrough", text(clickTracking));
            }
        }
        Element mediaFiles = child(linear, "MediaFiles");
        if (mediaFiles != null) {
            for (Element mediaFileElement : children(mediaFiles, "MediaFile")) {
                MediaFile mediaFile = new MediaFile();
                // Only the element's text is kept, and no MediaFile attribute is read.
                ReflectHelper.setPrivateField(mediaFile, "uri", text(mediaFileElement));
                creative.getMediaFiles().add(mediaFile);
            }
        }
    }

    /**
     * Sets the parent, takes the tracking URIs of element's TrackingEvents and adds the creative
     * to the ad.
     */
    private void addCreative(Ad ad, Creative creative, Element element) {
        ReflectHelper.setPrivateField(creative, "parent", ad);
        Element trackingEvents = child(element, "TrackingEvents");
        if (trackingEvents != null) {
            addTracking(creative.getTrackingEvents(), trackingEvents);
        }
        ad.getCreatives().add(creative);
    }

    /**
     * A timeout that is not a number or gives less than 1 ms keeps the default, because
     * HttpTimeout refuses it.
     */
    private void setTimeout(Wrapper wrapper, String seconds) {
        try {
            double timeout = Double.parseDouble(seconds);
            // The cast truncates: "0.0005" gives 0.5 ms, which becomes 0 and keeps the default,
            // while "0.002" gives 2 and is set; negative values and NaN also give 0 or less and
            // are skipped.
            if ((int) (timeout * 1000.0) > 0) {
                ReflectHelper.setPrivateField(wrapper, "timeout", timeout);
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * HH:MM:SS or HH:MM:SS.mmm in seconds, e.g. "00:01:30.5" gives 90.5. Anything else gives 0.
     */
    private double parseDuration(String duration) {
        // "1:30" splits into two parts and gives 0.
        String[] parts = duration.split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            // "01:00:00" gives 3600, and "00:00:07.25" gives 7.25.
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A missing or invalid sequence gives 0.
     */
    private int parseSequence(String sequence) {
        try {
            // " 2 " gives 2; an empty string makes parseInt throw, which gives 0.
            return Integer.parseInt(sequence.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Adds every Tracking below container under its event attribute.
     */
    private static void addTracking(Map<String, List<String>> map, Element container) {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList trackings = container.getElementsByTagName("Tracking");
        for (int i = 0; i < trackings.getLength(); i++) {
            Element tracking = (Element) trackings.item(i);
            // A Tracking without an event attribute is stored under the empty-string key.
            put(map, tracking.getAttribute("event"), text(tracking));
        }
    }

    /**
     * Creates the list on first use, then appends, keeping duplicates.
     */
    private static void put(Map<String, List<String>> map, String key, String uri) {
        List<String> uris = map.get(key);
        if (uris == null) {
            uris = new ArrayList<String>();
            map.put(key, uris);
        }
        uris.add(uri);
    }

    /**
     * Direct child elements with this tag name, in document order.
     */
    private static List<Element> children(Element parent, String tagName) {
        List<Element> result = new ArrayList<Element>();
        // Walking only the siblings keeps nested elements with the same name out of the result.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTagName().equals(tagName)) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static Element child(Element parent, String tagName) {
        List<Element> result = children(parent, tagName);
        // Later elements with the same tag are ignored.
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Trimmed text, CDATA included.
     */
    private static String text(Element element) {
        // getTextContent joins the text of all descendants before trimming.
        return element.getTextContent().trim();
    }
}
