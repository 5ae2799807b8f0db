/*
 * Stand-in for kinopoisk.ru and for the vendor's discount service, which cannot be reached here.
 * A small HTTP server on loopback that answers what Filmoteka calls, from its own data file
 * (stubs/data/kinopoisk-data.xml), in windows-1251 like the site:
 *   GET  /search/search.php?find=Q[&what=actor]        rows of the films (people) whose names hold Q
 *   GET  /export_film_amm.php?film_id=N | ?actor_id=N  the XML export of a film or a person
 *   GET  /images/N.png                                 a solid poster
 *   POST /handler_folder.php                           the account's folders: list, get, put, del
 *   GET  /a/filmoteka/discount.php?n=N                 the vendor's discount text, a plain stand-in
 * Start it alone with: java -cp target/test-classes kinopoisk.KinopoiskStandIn [port]
 */
package kinopoisk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class KinopoiskStandIn {

    private static final Charset CP1251 = Charset.forName("windows-1251");

    private final HttpServer server;
    private final Map<String, Map<String, Element>> data = new HashMap<>();
    private final byte[] poster;

    public static void main(String[] args) throws Exception {
        KinopoiskStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("kinopoisk.ru stand-in at " + standIn.address());
    }

    /**
     * Starts on that loopback port; 0 takes a free one.
     */
    public static KinopoiskStandIn start(int port) throws Exception {
        return new KinopoiskStandIn(port);
    }

    private KinopoiskStandIn(int port) throws Exception {
        Element root;
        try (InputStream in = KinopoiskStandIn.class.getResourceAsStream("/kinopoisk-data.xml")) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        for (String kind : Arrays.asList("genre", "country", "person", "film", "account", "folder")) {
            Map<String, Element> byId = new LinkedHashMap<>();
            NodeList nodes = root.getElementsByTagName(kind);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                byId.put(element.getAttribute(kind.equals("account") ? "login" : "id"), element);
            }
            data.put(kind, byId);
        }
        try (InputStream in = KinopoiskStandIn.class.getResourceAsStream("/poster.png")) {
            poster = in.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search/search.php", handler(this::search));
        server.createContext("/export_film_amm.php", handler(this::export));
        server.createContext("/handler_folder.php", handler(this::folders));
        server.createContext("/a/filmoteka/discount.php", exchange -> reply(exchange, "text/html; charset=utf-8",
                discount(parameters(exchange)).getBytes(StandardCharsets.UTF_8)));
        // Every path under /images/ gets the same poster bytes, whatever id it names, where the
        // site serves each film's or person's own picture.
        server.createContext("/images/", exchange -> reply(exchange, "image/png", poster));
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Page {
        String answer(Map<String, String> parameters, String address);
    }

    private HttpHandler handler(Page page) {
        return exchange -> {
            String text;
            synchronized (this) {
                text = page.answer(parameters(exchange), "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
            reply(exchange, "text/html; charset=windows-1251", encode(text));
        };
    }

    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), CP1251));
            }
        }
        return parameters;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * windows-1251 bytes; a character outside it goes as a numeric character reference, as on the
     * site.
     */
    private static byte[] encode(String text) {
        CharsetEncoder encoder = CP1251.newEncoder();
        StringBuilder sent = new StringBuilder();
        text.codePoints().forEach(c -> {
            String character = new String(Character.toChars(c));
            sent.append(encoder.canEncode(character) ? character : "&#" + c + ";");
        });
        return sent.toString().getBytes(CP1251);
    }

    private String search(Map<String, String> parameters, String address) {
        boolean people = "actor".equals(parameters.get("what"));
        String find = parameters.getOrDefault("find", "").toLowerCase(Locale.ROOT);
        StringBuilder page = new StringBuilder("<table>\n");
        for (Element entry : data.get(people ? "person" : "film").values()) {
            if (entry.getAttribute("rus").toLowerCase(Locale.ROOT).contains(find)
                    || entry.getAttribute("eng").toLowerCase(Locale.ROOT).contains(find)) {
                page.append("<tr><td>").append(entry.getAttribute("id")).append("</td><td>")
                        .append(entry.getAttribute("eng")).append("</td><td>").append(entry.getAttribute("rus"))
                        .append("</td><td>");
                // A person's year is the year of birth; the site writes an unknown one as 0.
                String birthday = entry.getAttribute("birthday");
                page.append(people ? (birthday.isEmpty() ? "0" : birthday.substring(birthday.lastIndexOf(' ') + 1))
                        : entry.getAttribute("year")).append("</td></tr>\n");
            }
        }
        return page.append("</table>").toString();
    }

    private String export(Map<String, String> parameters, String address) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n<amm_export>\n");
        Element film = data.get("film").get(parameters.get("film_id"));
        Element person = data.get("person").get(parameters.get("actor_id"));
        if (film != null) {
            xml.append("<film>");
            tag(xml, "kinopoisk_id", film.getAttribute("id"));
            tag(xml, "rus_title", film.getAttribute("rus"));
            tag(xml, "eng_title", film.getAttribute("eng"));
            tag(xml, "image", address + "/images/" + film.getAttribute("id") + ".png");
            tag(xml, "year", film.getAttribute("year"));
            tag(xml, "rating", film.getAttribute("rating"));
            tag(xml, "synopsis", film.getTextContent().trim());
            group(xml, film, "directors", "director", "person", "rus_director", "eng_director");
            group(xml, film, "writers", "writer", "person", "rus_writer", "eng_writer");
            group(xml, film, "actors", "actor", "person", "rus_name", "eng_name");
            group(xml, film, "genres", "genre", "genre", "rus_genre", "eng_genre");
            group(xml, film, "countries", "country", "country", "rus_country", "eng_country");
            xml.append("</film>\n");
        } else if (person != null) {
            String id = person.getAttribute("id");
            xml.append("<actor>");
            tag(xml, "kinopoisk_id", id);
            tag(xml, "rus", person.getAttribute("rus"));
            tag(xml, "name", person.getAttribute("eng"));
            tag(xml, "image", address + "/images/" + id + ".png");
            // The site writes an unknown birthday as "0  0".
            tag(xml, "birthday", person.hasAttribute("birthday") ? person.getAttribute("birthday") : "0  0");
            if (person.hasAttribute("birthcountry")) {
                tag(xml, "birthcountry", person.getAttribute("birthcountry"));
                tag(xml, "birthplace", person.getAttribute("birthplace"));
            }
            xml.append("<filmography>");
            for (Element credited : data.get("film").values()) {
                String credits = " " + credited.getAttribute("actors") + " " + credited.getAttribute("directors") + " "
                        + credited.getAttribute("writers") + " ";
                if (credits.contains(" " + id + " ")) {
                    xml.append("<film>");
                    tag(xml, "rus", credited.getAttribute("rus"));
                    tag(xml, "name", credited.getAttribute("eng"));
                    tag(xml, "year", credited.getAttribute("year"));
                    xml.append("</film>");
                }
            }
            xml.append("</filmography>");
            NodeList trivia = person.getElementsByTagName("trivia");
            NodeList spouses = person.getElementsByTagName("spouse");
            if (trivia.getLength() + spouses.getLength() > 0) {
                xml.append("<additional><trivia><![CDATA[");
                for (int i = 0; i < trivia.getLength(); i++) {
                    xml.append("<li class='trivia'>").append(trivia.item(i).getTextContent()).append("</li>");
                }
                xml.append("]]></trivia><spouses>");
                for (int i = 0; i < spouses.getLength(); i++) {
                    Element spouse = (Element) spouses.item(i);
                    xml.append("<spouse>");
                    tag(xml, "name", spouse.getAttribute("name"));
                    if (spouse.hasAttribute("children")) {
                        tag(xml, "children", spouse.getAttribute("children"));
                    }
                    xml.append("</spouse>");
                }
                xml.append("</spouses></additional>");
            }
            xml.append("</actor>\n");
        }
        return xml.append("</amm_export>").toString();
    }

    private void group(StringBuilder xml, Element film, String groupTag, String itemTag, String kind, String rusTag,
            String engTag) {
        xml.append('<').append(groupTag).append('>');
        for (String id : ids(film.getAttribute(groupTag))) {
            Element entry = data.get(kind).get(id);
            xml.append('<').append(itemTag).append('>');
            tag(xml, "id", id);
            tag(xml, rusTag, entry.getAttribute("rus"));
            tag(xml, engTag, entry.getAttribute("eng"));
            xml.append("</").append(itemTag).append('>');
        }
        xml.append("</").append(groupTag).append(">\n");
    }

    private static void tag(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>')
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    private static List<String> ids(String list) {
        return list.isBlank() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list.trim().split("[ ,]+")));
    }

    /**
     * The folder handler: an unknown login or a wrong password hash gets an empty answer.
     */
    private String folders(Map<String, String> parameters, String address) {
        Element account = data.get("account").get(parameters.get("login"));
        if (account == null || !md5(account.getAttribute("password")).equals(parameters.get("password_md5"))) {
            return "";
        }
        StringBuilder answer = new StringBuilder();
        NodeList folders = account.getElementsByTagName("folder");
        if ("list".equals(parameters.get("command"))) {
            for (int i = 0; i < folders.getLength(); i++) {
                Element folder = (Element) folders.item(i);
                answer.append(folder.getAttribute("id")).append(':').append(folder.getAttribute("name")).append('\n');
            }
            return answer.toString();
        }
        Element folder = data.get("folder").get(parameters.get("type_id"));
        if (folder == null || folder.getParentNode() != account) {
            return "";
        }
        List<String> films = ids(folder.getAttribute("films"));
        List<String> movies = ids(parameters.getOrDefault("movies", ""));
        if ("put".equals(parameters.get("command"))) {
            movies.removeAll(films);
            films.addAll(movies);
        } else if ("del".equals(parameters.get("command"))) {
            films.removeAll(movies);
        }
        folder.setAttribute("films", String.join(" ", films));
        for (String id : films) {
            Element film = data.get("film").get(id);
            answer.append(id).append(':')
                    .append(film == null ? "" : film.getAttribute("rus") + " (" + film.getAttribute("year") + ")")
                    .append('\n');
        }
        return answer.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The vendor's discount service, in UTF-8: its text starts with ten characters that the app cuts
     * off.
     */
    private static String discount(Map<String, String> parameters) {
        return "<discount>Купон на скидку 10% за " + parameters.get("n") + " фильмов в коллекции: FILMOTEKA"
                + parameters.get("n") + "</discount>";
    }
}
