/*
 * Captures the List<PaymentItem> generic type so Gson can deserialize the breakdown JSON.
 */
package com.vellefen.containerpaydriver.payment

import app.model.PaymentItem
import com.google.gson.reflect.TypeToken

class BreakdownListType : TypeToken<List<PaymentItem>>()
