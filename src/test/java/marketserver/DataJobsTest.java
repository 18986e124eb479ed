/*
 * Checks that the app's data classes behave as the app reads them. JSON goes through the same
 * converter and mapper the API client uses. The advert slot config is read and resolved by device,
 * layout and slot name, and then rendered into a container. The tests also cover a directions
 * route, the posting parameters that PostParametersController answers from, display-value
 * formatting, and the custom routing and raw-string deserializers. Each test builds its own input,
 * so the tests share no state beyond the app that MarketHost supplies.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.norravia.adview.Container;
import pl.norravia.adview.request.AdRequest;
import pl.velvolin.data.PostParametersController;
import pl.velvolin.data.adverts.Slot;
import pl.velvolin.data.category.SearchRoutingParams;
import pl.velvolin.data.category.SearchRoutingParamsDeserializer;
import pl.velvolin.data.fields.ParameterField;
import pl.velvolin.data.fields.RangeParameterField;
import pl.velvolin.data.net.deserialziers.RawStringDeserialzier;
import pl.velvolin.data.net.responses.directions.GoogleDirectionsResponse;
import pl.velvolin.data.net.responses.directions.MapRoute;
import pl.velvolin.data.openapi.Ad;
import pl.velvolin.data.parameters.DisplayValues;
import pl.velvolin.data.parameters.Parameters;
import pl.velvolin.data.parameters.Range;
import pl.velvolin.data.payments.PromotionPrices;
import pl.velvolin.enums.ListItemType;
import pl.velvolin.logic.ApiService;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedString;

/** The data classes as the app reads them: JSON through the API client's converter, the app's Koin modules. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest extends MarketHost {

    /** Read by the JSON converter with ApiService's mapper, as the API client reads its answers. */
    @SuppressWarnings("unchecked")
    private static <T> T read(String json, Type type) throws Exception {
        return (T) new JacksonConverter(ApiService.MAPPER).fromBody(new TypedString(json.replace('\'', '"')), type);
    }

    @Test
    public void slotsArePickedByDeviceAndListTypeAndFillTheContainer() throws Exception {
        // The target type is built with TypeFactory because the generic type Map<String,
        // List<Slot>> is erased at runtime. The listing has two slots: a phone slot with list/grid
        // layouts and two adverts at positions 3 and 9, and a tablet slot with the gallery layout
        // and one advert at position 1.
        Map<String, List<Slot>> config = read("{'listing':["
                + "{'frequency':5,'layouts':['list','grid'],'device':['phone'],'ads':["
                + "{'type':'admob','id':'adm-1','size':1,'position':3,'priority':2},"
                + "{'type':'dfp','id':'dfp-1','size':1,'position':9,'priority':1,'categories':['15']}]},"
                + "{'layouts':['gallery'],'device':['tablet'],'ads':[{'type':'internal','id':'int-1','position':1}]}],"
                + "'ad_page_bottom':[{'device':['tablet'],'ads':[]},{'ads':[{'type':'admob','id':'adm-2'}]}]}",
                TypeFactory.defaultInstance().constructMapType(HashMap.class, TypeFactory.defaultInstance().constructType(String.class),
                        TypeFactory.defaultInstance().constructCollectionType(List.class, Slot.class)));

        // Phone plus grid matches only the first listing slot, since the second is limited to
        // tablets and the gallery layout. The frequency of 5 confirms that the right slot was
        // picked.
        List<Slot> phoneList = Slot.getSlotForListing(Slot.DEVICE_PHONE, Slot.mapListType(ListItemType.Grid), config);
        assertEquals(1, phoneList.size());
        assertEquals(5, phoneList.get(0).getFrequency());
        // Phone plus gallery finds nothing, because the only gallery slot is tablet-only.
        assertTrue(Slot.getSlotForListing(Slot.DEVICE_PHONE, Slot.mapListType(ListItemType.GALLERY), config).isEmpty());
        assertEquals(Slot.LAYOUT_LIST, Slot.mapListType(null));
        // The details slot skips the tablet-only entry of 'ad_page_bottom' and takes the one with
        // no device list, whose advert is adm-2.
        assertEquals("adm-2", Slot.getSlot(Slot.SLOT_DETAILS, Slot.DEVICE_PHONE, config).getAds().get(0).id);
        // Positions are gathered across every listing slot and sorted. Position 1 from the tablet
        // slot and 3 and 9 from the phone slot give 1, 3, 9.
        assertEquals(List.of(1, 3, 9), new ArrayList<>(Slot.getSortedPositionSlotsForListing(config.get(Slot.SLOT_LISTING)).keySet()));

        // The Ad's category 15 and URL feed the advert choice and the request built below.
        Container container = new Container(app);
        Ad ad = new Ad("77", false);
        ad.categoryId = "15";
        ad.url = "http://127.0.0.1/ad/77";
        // The call returns true because an advert was rendered.
        assertTrue(phoneList.get(0).renderInContainer(container, ad));

        // The DFP advert has the higher priority (1) and matches the ad's category, so it shows first.
        assertEquals(View.VISIBLE, container.getVisibility());
        // Only one advert view is added, even though the slot holds two adverts.
        assertEquals(1, container.getChildCount());
        // The view carries its AdRequest as a tag, so the test can read what was asked for.
        UnifiedNativeAdView shown = (UnifiedNativeAdView) container.getChildAt(0);
        AdRequest request = (AdRequest) shown.getTag();
        assertEquals("dfp-1", request.getAdUnitId());
        // Format 1 follows the advert's 'size' of 1 in the JSON.
        assertEquals(1, request.getFormat());
        // The content URL is the ad's url set above, not a value from the slot.
        assertEquals("http://127.0.0.1/ad/77", request.getContentUrl());
        // The env and lang tracking values do not appear in the slot JSON, so they come from the
        // app's own setup.
        assertEquals("production", request.getTracking().get("env"));
        assertEquals("ru", request.getTracking().get("lang"));
    }

    @Test
    public void slotWithoutAdvertsLeavesTheContainerAlone() throws Exception {
        // A slot whose 'ads' array is empty.
        Slot empty = read("{'ads':[]}", Slot.class);
        Container container = new Container(app);
        // The container starts INVISIBLE so that any visibility change made by rendering would
        // show up.
        container.setVisibility(View.INVISIBLE);

        // This overload takes the category as a String. With no adverts it returns false and
        // leaves the container's visibility untouched.
        assertFalse(empty.renderInContainer(container, "15"));
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void directionsRouteDecodesAndCachesItsPathAndGivesTheFirstLeg() throws Exception {
        GoogleDirectionsResponse directions = read("{'status':'OK','routes':[{'summary':'M39',"
                + "'legs':[{'distance':{'text':'12 км','value':12000},'duration':{'text':'20 мин','value':1200},'steps':[]}],"
                + "'overview_polyline':{'points':'_p~iF~ps|U_ulLnnqC_mqNvxq`@'}}]}", GoogleDirectionsResponse.class);

        // The test expects the route's encoded overview polyline to give three points.
        MapRoute route = directions.routes.get(0);
        List<LatLng> path = route.getPathList();
        assertEquals(3, path.size());
        assertEquals(38.5, path.get(0).latitude, 1e-9);
        assertEquals(-120.2, path.get(0).longitude, 1e-9);
        assertEquals(43.252, path.get(2).latitude, 1e-9);
        assertEquals(-126.453, path.get(2).longitude, 1e-9);
        // assertSame shows that the second call returns the same list instance, so the path is
        // decoded once and then cached.
        assertSame(path, route.getPathList());
        // Only the first leg's text fields are joined here.
        assertEquals("12 км, 20 мин", route.legs.get(0).distance.text + ", " + route.legs.get(0).duration.text);
    }

    @Test
    public void postingParametersAnswerFromLoadedDefinitions() throws Exception {
        // Two currencies share the code USD. The sort_order entry covers categories 15 and 16, and
        // its `_key` fixes the order of the keys.
        Parameters parameters = read("{'version':3,"
                + "'currencies':[{'symbol':'сум','code':'UZS','default':true,'c':{'15':true}},{'symbol':'$','code':'USD'},{'symbol':'у.е.','code':'USD'}],"
                + "'viewValues':[{'k':{'size':true},'c':{'15':true},'v':{'s':'S'}},"
                + "{'k':{'sort_order':true},'c':{'15':true,'16':true},'v':{'new':'Новые','cheap':'Дешёвые','_key':'[\\'cheap\\',\\'new\\']'}}],"
                + "'ranges':[{'v_price':['0','100'],'c':{'15':true},'k':{'price':true}}],"
                + "'groupsDefinition':[{'id':1,'name':'Основное'},{'id':2,'name':'Доставка'}]}", Parameters.class);
        PostParametersController controller = new PostParametersController();
        // Before setParameters, getOrders answers null and the currency list is empty, not null.
        assertNull(controller.getOrders("15"));
        assertTrue(controller.getCurrencies().isEmpty());
        controller.setParameters(parameters);

        // Keys follow the `_key` order, cheap then new, not the order of the 'v' map.
        assertEquals(List.of("cheap", "new"), controller.getOrders("16").keys);
        assertEquals("Дешёвые", controller.getOrders("16").vals.get("cheap"));
        // Every currency's symbol is kept in JSON order, including both USD entries.
        assertEquals(List.of("сум", "$", "у.е."), controller.getCurrenciesSymbolsAsArray());
        // The default is the entry marked 'default': true.
        assertEquals("UZS", controller.getDefaultCurrency().code);
        // The map is keyed by code, so the later USD entry wins: USD maps to "у.е.", not "$".
        assertEquals(Map.of("UZS", "сум", "USD", "у.е."), controller.getCurrenciesAsHashMap());
        assertEquals("Доставка", controller.getGroupName(2));
        // A null group id gives null rather than failing.
        assertNull(controller.getGroupName(null));
        Range range = controller.getRanges().get(0);
        // The range's 'v_price' values are exposed under the key "price".
        assertEquals(List.of("0", "100"), range.values.get("price"));
        assertEquals(Set.of("price"), range.keys);
        assertEquals(Set.of("15"), range.categories);
    }

    @Test
    public void shownValuesAreFormattedWithLocalizedLabels() {
        // Key "0" is the price kind and "1" the amount. "1500" is shown with a non-breaking space
        // as the thousands separator, and "2" set to "1" appends "Договорная".
        assertEquals("1\u00a0500 сум, Договорная", DisplayValues.decodePrice(app, Map.of("0", "price", "1", "1500", "2", "1")));
        // An empty amount with "2" set to "arranged" gives the negotiable label alone.
        assertEquals("Договорная", DisplayValues.decodePrice(app, Map.of("0", "price", "1", "", "2", "arranged")));
        // The kind "exchange" needs no amount.
        assertEquals("Обмен", DisplayValues.decodePrice(app, Map.of("0", "exchange")));
        assertEquals("от 100 до 200", DisplayValues.decodeFromTo(app, Map.of("from", "100", "to", "200")));
        assertEquals("от 100", DisplayValues.decodeSalary(app, Map.of("from", "100")));
        // A 'from' of "free" replaces the range with the free label.
        assertEquals("Бесплатно", DisplayValues.decodeFromTo(app, Map.of("from", "free")));
        // With only 'to', the text is "до" and the value.
        assertEquals("до 200", DisplayValues.decodeFromTo(app, Map.of("to", "200")));

        RangeParameterField salary = new RangeParameterField();
        salary.type = "salary";
        salary.hashMapValue.put("from", "3000");
        salary.hashMapValue.put("to", "5000");
        // A range field of type salary is formatted from its hashMapValue, giving "от 3000 до
        // 5000".
        assertEquals("от 3000 до 5000", DisplayValues.getDisplayValueFromValue(app, salary));
        ParameterField city = new ParameterField();
        city.displayValue = "Ташкент";
        // A plain field answers with its displayValue unchanged.
        assertEquals("Ташкент", DisplayValues.getDisplayValueFromValue(app, city));
    }

    @Test
    public void jsonHelpersReadRoutingRawTextAndPromotionPrices() throws Exception {
        // copy() keeps these deserializers off the shared ApiService.MAPPER. Registering a String
        // deserializer changes how every String is read by this mapper.
        ObjectMapper mapper = ApiService.MAPPER.copy().registerModule(new SimpleModule()
                .addDeserializer(SearchRoutingParams.Params.class, new SearchRoutingParamsDeserializer())
                .addDeserializer(String.class, new RawStringDeserialzier()));
        SearchRoutingParams.Params routing = mapper.readValue("{'search':{'category_id':[15,16],'city':'tashkent','photos':true}}"
                .replace('\'', '"'), SearchRoutingParams.Params.class);
        // The 'search' object is flattened into routingParams. The category_id array [15,16]
        // becomes its first element as a Long, 15L.
        assertEquals(Map.of("category_id", 15L, "city", "tashkent", "photos", true), routing.routingParams);
        // A value read as a String keeps its raw JSON text, here a whole object.
        assertEquals("{\"a\":[1,2]}", mapper.readValue("{\"a\":[1,2]}", String.class));

        PromotionPrices prices = read("{'topads':{'price':'10','days':7},'highlight':{'price':'5'}}", PromotionPrices.class);
        // The prices map is keyed by promotion name, whatever fields each entry carries.
        assertEquals(Set.of("topads", "highlight"), prices.prices.keySet());
    }
}
