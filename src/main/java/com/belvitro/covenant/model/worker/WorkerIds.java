package com.belvitro.covenant.model.worker;

/**
 * Answer of shop_owner/get_shop_worker_list. Nothing calls that endpoint (worker ids come with
 * the shop detail), so it declares no fields and any JSON object is accepted.
 */
public class WorkerIds {
}
