package calvivel.speed.cache.utils;

public class WebUtils {
}
