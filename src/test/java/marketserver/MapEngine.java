package marketserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's map engine (Google Play services has none here): the map fragment hands the screen a
 * map whose drawing calls are recorded in order, each with its arguments (the start host prints
 * what they draw).
 */
@Implements(SupportMapFragment.class)
public class MapEngine {

    public static final List<Object[]> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static <T> T engine(Class<T> type) {
        return (T) Proxy.newProxyInstance(MapEngine.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            calls.add(new Object[]{method.getName(), args});
            Class<?> r = method.getReturnType();
            Object none = r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
            return r.isInterface() ? engine(r) : none;
        });
    }

    static List<Object> argsOf(String name) {
        List<Object> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                found.add(call[1] == null ? null : ((Object[]) call[1])[0]);
            }
        }
        return found;
    }

    /** The map's place on the screen, without the missing Play services' message: the engine draws no tiles. */
    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(engine(ICameraUpdateFactoryDelegate.class));
        callback.onMapReady(new GoogleMap(engine(IGoogleMapDelegate.class)));
    }
}
