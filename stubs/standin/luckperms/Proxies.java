// Stand-in plumbing for the LuckPerms plugin: implements the API's large interfaces with
// java.lang.reflect.Proxy, forwarding each call to a plain object's method of the same signature.
package standin.luckperms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class Proxies {

    private Proxies() {
    }

    /** A proxy of {@code iface} forwarding to {@code target}'s public methods. */
    static <T> T of(Class<T> iface, Object target) {
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(),
                new Class<?>[] {iface}, new Forward(iface, target)));
    }

    /** The plain object behind one of our proxies; anything else is returned as is. */
    static Object target(Object o) {
        if (o != null && Proxy.isProxyClass(o.getClass())
                && Proxy.getInvocationHandler(o) instanceof Forward f) {
            return f.target;
        }
        return o;
    }

    private record Forward(Class<?> iface, Object target) implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                return switch (name) {
                    case "equals" -> target.equals(Proxies.target(args[0]));
                    case "hashCode" -> target.hashCode();
                    default -> target.toString();
                };
            }
            Method impl;
            try {
                impl = target.getClass().getMethod(name, method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                if (method.isDefault()) {
                    return InvocationHandler.invokeDefault(proxy, method, args);
                }
                throw new UnsupportedOperationException(
                        iface.getName() + "." + name + " is not stood in");
            }
            impl.setAccessible(true);
            try {
                Object result = impl.invoke(target, args);
                return result == target ? proxy : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
