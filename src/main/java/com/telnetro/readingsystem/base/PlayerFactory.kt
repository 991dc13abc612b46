package com.telnetro.readingsystem.base

/**
 * Makes the players of sync media timelines.
 */
interface PlayerFactory
