// Plain stand-in for a Facebook Audience Network ad.
package com.facebook.ads;

public interface Ad {
}
