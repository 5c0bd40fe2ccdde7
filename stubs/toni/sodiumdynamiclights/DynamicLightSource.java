// Stand-in for Sodium Dynamic Lights' DynamicLightSource (toni.sodiumdynamiclights): something that gives off light where it is.
package toni.sodiumdynamiclights;

public interface DynamicLightSource {
    double getDynamicLightX();

    double getDynamicLightY();

    double getDynamicLightZ();

    /** Light level 0-15 at the source itself. */
    int getLuminance();
}
