package com.selvirix.common; public class MamUtil {}
