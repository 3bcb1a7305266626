/*
 * Loads bundled asset XML into beans. parse() turns an asset into its root element. parseCity
 * builds a province, city and district tree from the city file. parseCitySort flattens every city
 * in that same file into a letter-sorted list. parseUnit groups the unit file's words by item.
 * Every parser reads its asset afresh on each call and passes XML and IO errors to the caller.
 */
package com.torlara.jinanwuliu.utils;

import android.content.Context;

import com.torlara.jinanwuliu.been.City;
import com.torlara.jinanwuliu.been.CitySort;
import com.torlara.jinanwuliu.been.Item;
import com.torlara.jinanwuliu.been.Province;
import com.torlara.jinanwuliu.been.Region;
import com.torlara.jinanwuliu.been.Unit;
import com.torlara.jinanwuliu.wedget.sort.CharacterParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 读取 assets 中的本地数据：省市区（province_data.xml）和发布页常用词（units.xml）
 */
public class XmlParser {
    private static final String CITY_FILE = "province_data.xml";
    private static final String UNIT_FILE = "units.xml";

    /**
     * The whole asset is read into a DOM. The stream is closed in the finally block even when
     * parsing throws, and the root element is returned.
     */
    private static Element parse(Context context, String file) throws IOException, ParserConfigurationException, SAXException {
        InputStream in = context.getAssets().open(file);
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            in.close();
        }
    }

    /**
     * 省 → 市 → 区县；文件里没有列出区县的市以它自己的名字作为唯一的区县
     */
    public static List<Province> parseCity(Context context) throws IOException, ParserConfigurationException, SAXException {
        List<Province> provinces = new ArrayList<>();
        // getElementsByTagName searches all descendants, not just direct children, so province
        // elements at any depth are found.
        NodeList pList = parse(context, CITY_FILE).getElementsByTagName("province");
        for (int i = 0; i < pList.getLength(); i++) {
            Element p = (Element) pList.item(i);
            Province province = new Province();
            province.name = p.getAttribute("name");
            NodeList cList = p.getElementsByTagName("city");
            for (int j = 0; j < cList.getLength(); j++) {
                Element c = (Element) cList.item(j);
                City city = new City();
                city.name = c.getAttribute("name");
                // Only the districts inside this city element are taken, in document order.
                NodeList dList = c.getElementsByTagName("district");
                for (int k = 0; k < dList.getLength(); k++) {
                    city.regions.add(region(((Element) dList.item(k)).getAttribute("name")));
                }
                // A city with no district elements gets itself as its one district; for example, a
                // city with only name="Jinan" yields regions ["Jinan"].
                if (city.regions.isEmpty()) {
                    city.regions.add(region(city.name));
                }
                province.cities.add(city);
            }
            provinces.add(province);
        }
        return provinces;
    }

    private static Region region(String name) {
        Region region = new Region();
        region.name = name;
        return region;
    }

    /**
     * 所有城市，按拼音首字母排好序（# 在最后）；多音字可在 city 上用 pinyin 属性给出读音
     */
    public static List<CitySort> parseCitySort(Context context) throws IOException, ParserConfigurationException, SAXException {
        CharacterParser parser = CharacterParser.getInstance();
        List<CitySort> list = new ArrayList<>();
        // The map is keyed by CitySort identity, since CitySort does not override equals or
        // hashCode. It keeps each city's full pinyin for the comparator's tie-break.
        final Map<CitySort, String> pinyins = new HashMap<>();
        // Every city element in the file, regardless of province, forms a single flat list.
        NodeList cList = parse(context, CITY_FILE).getElementsByTagName("city");
        for (int i = 0; i < cList.getLength(); i++) {
            Element c = (Element) cList.item(i);
            CitySort sort = new CitySort();
            sort.setName(c.getAttribute("name"));
            // A pinyin attribute in the file takes precedence over the character converter.
            String pinyin = c.hasAttribute("pinyin") ? c.getAttribute("pinyin") : parser.getSelling(sort.getName());
            // An empty pinyin maps to "#". Otherwise the first character is uppercased, so a
            // pinyin of "chongqing" gives "C".
            String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            // Anything outside A-Z, such as a digit or an unconverted character, is grouped under
            // "#".
            sort.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            list.add(sort);
            pinyins.put(sort, pinyin);
        }
        Collections.sort(list, new Comparator<CitySort>() {
            @Override
            public int compare(CitySort a, CitySort b) {
                String la = a.getSortLetters(), lb = b.getSortLetters();
                if (!la.equals(lb)) {
                    // Different letters sort alphabetically, except that "#" always sorts last;
                    // for example, "#" against "B" returns 1.
                    return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
                }
                // Within one letter, cities are ordered by their full pinyin string, compared
                // case-sensitively.
                return pinyins.get(a).compareTo(pinyins.get(b));
            }
        });
        return list;
    }

    /**
     * 常用词，顺序与发布页的词一致：时间 单位 货类 包装 设备 蔬菜 水果 其他
     */
    public static List<Item> parseUnit(Context context) throws IOException, ParserConfigurationException, SAXException {
        List<Item> items = new ArrayList<>();
        // Items come out in file order, and each one becomes one category.
        NodeList iList = parse(context, UNIT_FILE).getElementsByTagName("item");
        for (int i = 0; i < iList.getLength(); i++) {
            // Only the units inside this item are taken. An item with no units still gets an empty
            // list, so the category indexes stay aligned.
            NodeList uList = ((Element) iList.item(i)).getElementsByTagName("unit");
            List<Unit> units = new ArrayList<>();
            for (int j = 0; j < uList.getLength(); j++) {
                Unit unit = new Unit();
                unit.setName(((Element) uList.item(j)).getAttribute("name"));
                units.add(unit);
            }
            Item item = new Item();
            item.setList(units);
            items.add(item);
        }
        return items;
    }
}
