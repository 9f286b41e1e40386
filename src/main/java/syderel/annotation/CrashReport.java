/*
 * Runtime-retained annotation carrying crash-report settings: debug flag, report extension
 * (default ".cr"), localFordName and host URL.
 */
package syderel.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CrashReport {
    boolean debug();
    String reportExtension() default ".cr";
    String localFordName();
    String hostURL();
}
