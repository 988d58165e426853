package hik.common.hi.framework.modulecompiler.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module's application delegate with the module's name and its menus. The module's
 * HiModuleInfo$$HiProxy repeats these values; menuKey, menuImage and menuTabImage go by index.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface HiModuleAnnotation {

    String moduleName();

    String[] menuKey() default {};

    String[] menuImage() default {};

    String[] menuTabImage() default {};
}
