// Stand-in for the gson-flatten library (not served by Maven Central): the annotation that maps a
// field to a nested JSON path, its parts split by "::".
package org.itishka.gsonflatten;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Flatten {
    String value();
}
