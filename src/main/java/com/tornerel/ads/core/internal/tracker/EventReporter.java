/*
 * Builds JSON bodies for app, ad unit and line item events and hands each, as a string, to the
 * event sender of the default instance. Every body gets a fresh lowercase UUID as id, the current
 * time in milliseconds as ts, and the event id as eid. Most other keys are added only when their
 * values are present. Any exception or error while building or sending is printed and not
 * rethrown.
 */
package com.tornerel.ads.core.internal.tracker;

import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.internal.adcore.AdCoreImpl;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.LineItem;

import java.util.UUID;

import org.json.JSONObject;

public class EventReporter {

  private static String TAG = "EventReport";

  public static void reportAppEvent(int eid) {
    try {
      JSONObject body = new JSONObject();
      body.put("id", UUID.randomUUID().toString().toLowerCase());
      body.put("ts", System.currentTimeMillis());
      body.put("eid", eid);
      logMessage("AppEvent: " + body);
      ((AdCoreImpl) TorneRelAds.getDefault()).getEventSender().sendEvent(body.toString());
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  public static void reportAdUnitEvent(AdUnitEvent event) {
    try {
      JSONObject body = new JSONObject();
      AdUnit adUnit = event.getAdUnit();
      body.put("id", UUID.randomUUID().toString().toLowerCase());
      body.put("ts", System.currentTimeMillis());
      body.put("eid", event.getEventId());
      body.put("ad", adUnit.getId());
      String abtestId = adUnit.getAbtestAdId();
      if (!TextUtils.isEmpty(abtestId)) {
        body.put("abt", abtestId);
      }
      // Duration goes into a nested props object only when positive; zero or negative leaves props
      // out.
      if (event.getDuration() > 0) {
        JSONObject props = new JSONObject();
        props.put("duration", event.getDuration());
        body.put("props", props);
      }
      AdError adError = event.getAdError();
      if (adError != null) {
        // msg holds the error object serialised to a string rather than a nested object, and is
        // left out when the inner message is empty.
        String errorMsg = adError.getInnerMessage();
        if (!TextUtils.isEmpty(errorMsg)) {
          JSONObject msg = new JSONObject();
          msg.put("error", errorMsg);
          body.put("msg", msg.toString());
        }
      }

      logMessage("AdUnitEvent: " + body);
      ((AdCoreImpl) TorneRelAds.getDefault()).getEventSender().sendEvent(body.toString());
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  public static void reportLineItemEvent(LineItemEvent event) {
    try {
      JSONObject body = new JSONObject();
      LineItem lineItem = event.getLineItem();
      AdUnit adUnit = lineItem.getOwnerAdUnit();
      body.put("id", UUID.randomUUID().toString().toLowerCase());
      body.put("ts", System.currentTimeMillis());
      body.put("eid", event.getEventId());
      if (event.getDuration() > 0) {
        JSONObject props = new JSONObject();
        props.put("duration", event.getDuration());
        body.put("props", props);
      }
      body.put("ad", adUnit.getId());
      AdError adError = event.getAdError();
      if (adError != null) {
        // Prefers the line item message and falls back to the short message; unlike ad unit
        // events, msg is added for any non-null error and also carries the line item code.
        String errorMsg = adError.getLineItemMessage();
        if (TextUtils.isEmpty(errorMsg)) {
          errorMsg = adError.getShortMessage();
        }
        JSONObject msg = new JSONObject();
        msg.put("code", adError.getLineItemCode());
        msg.put("error", errorMsg);
        body.put("msg", msg.toString());
      }
      body.put("seg", adUnit.getSegment().getId());
      body.put("li", lineItem.getLineItemId());
      body.put("nw", lineItem.getNetwork().getNetworkId());
      body.put("med", lineItem.getItemId());
      String abtestId = adUnit.getAbtestAdId();
      if (!TextUtils.isEmpty(abtestId)) {
        body.put("abt", abtestId);
      }
      body.put("req", event.getRequestId());

      String mediationVersion = lineItem.getMediationVersion();
      if (!TextUtils.isEmpty(mediationVersion)) {
        body.put("msdkv", mediationVersion);
      }

      // bidfloor carries the line item's eCPM.
      body.put("bidfloor", lineItem.getEcpm());

      logMessage("LineItemEvent: " + body);
      ((AdCoreImpl) TorneRelAds.getDefault()).getEventSender().sendEvent(body.toString());
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  private static void logMessage(String msg) {
  }
}
