package com.pelvotix.calculator
