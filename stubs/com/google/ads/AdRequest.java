// Stand-in for the old AdMob SDK (com.google.ads): an ad request.
package com.google.ads;

public class AdRequest {
}
