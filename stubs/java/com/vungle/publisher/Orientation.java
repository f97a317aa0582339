// Stand-in for the Vungle SDK enum com.vungle.publisher.Orientation, written for this project.
// Plain values only; no video is ever shown.
package com.vungle.publisher;

public enum Orientation {
    matchVideo,
    autoRotate
}
