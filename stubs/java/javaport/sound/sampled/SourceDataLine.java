// Stand-in for javaport.sound.sampled (a port of javax.sound.sampled): an output line. The project
// only keeps an (always null) field of this type and plays through AudioTrack instead.
package javaport.sound.sampled;

public interface SourceDataLine
{
}
