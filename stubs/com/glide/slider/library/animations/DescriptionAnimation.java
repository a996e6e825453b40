// Stand-in for the glide-slider library (not served by any registry here): the description
// animation choice. The stand-in slider draws no animations, so this only marks the choice.
package com.glide.slider.library.animations;

public class DescriptionAnimation {
}
